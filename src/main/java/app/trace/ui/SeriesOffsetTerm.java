package app.trace.ui;

/**
 * Helper for common UTM-conversion series evaluations of the form
 *   k1 * base^exp / k2 + addend.
 */
public final class SeriesOffsetTerm {

    /**
     * Example: base 2, exp 2, k1 3, k2 4, addend 1 gives 3 * 4 / 4 + 1 = 4.
     */
    public static double powScaleDivOffset(
            double base, double exp, double k1, double k2, double addend) {
        return (k1 * Math.pow(base, exp)) / k2 + addend;
    }
}

package app.trace.ui;

/**
 * Helper for common UTM-conversion series evaluations of the form
 *   k1 * base^exp / k2.
 */
public final class SeriesDivTerm {

    /**
     * Example: base 2, exp 3, k1 15, k2 16 gives 15 * 8 / 16 = 7.5.
     */
    public static double powScaleDiv(double base, double exp, double k1, double k2) {
        return (k1 * Math.pow(base, exp)) / k2;
    }
}

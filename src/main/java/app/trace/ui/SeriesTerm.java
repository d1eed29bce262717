package app.trace.ui;

/**
 * Helper for common UTM-conversion series evaluations of the form
 *   coef * base^exp + addend.
 */
public final class SeriesTerm {

    /**
     * Example: base 2, exp 3, coef 1.5, addend 1 gives 1.5 * 8 + 1 = 13.
     */
    public static double powScaleOffset(double base, double exp, double coef, double addend) {
        return coef * Math.pow(base, exp) + addend;
    }
}

package app.trace.ui;

public final class QuotientMath {
    /**
     * Example: 6*4/2/3 = 4. A zero divisor gives Infinity or NaN, not an exception.
     */
    public static double computeQuotient(double term1, double term2, double divisor1, double divisor2)
    {
        return term1 * term2 / divisor1 / divisor2;
    }
}

package app.trace.ui;

public final class QuotientMath {
    /**
     * Example: 6*4/2/3 = 4. A zero deltaMask or dm gives Infinity or NaN, not an exception.
     */
    public static double computeQuotient(double term1, double term2, double deltaMask, double dm)
    {
        return term1 * term2 / deltaMask / dm;
    }
}

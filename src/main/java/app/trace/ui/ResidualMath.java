package app.trace.ui;

public final class ResidualMath {
    /**
     * Example: factors 2, 3 and 1 and minuend 10 give 10 - 2*3*1 = 4.
     */
    public static double computeResidual(double factor1, double factor2, double factor3, double minuend)
    {
        return minuend - factor1 * factor2 * factor3;
    }
}

/*
 * Divides the numerator by the product of three factors, e.g. 12/(1*2*3) = 2.
 */
package app.trace.ui;

public final class RatioMath {
    public static double computeRatio(double numerator, double factor1, double factor2, double factor3)
    {
        return numerator / (factor1 * factor2 * factor3);
    }
}

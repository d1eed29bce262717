package app.trace.ui;

public final class RatioMath {
    /**
     * Example: 12 / (1*2*3) = 2. A zero factor gives Infinity or NaN, not an exception.
     */
    public static double computeRatio(double surfaceArea, double toleranceFactor, double areaCoefficient, double dabValue)
    {
        return surfaceArea / (toleranceFactor * areaCoefficient * dabValue);
    }
}

package app.trace.ui;

public final class ResidualMath {
    /**
     * Example: connectorDistance 10, quotient 2, spans 3 and 1 gives 10 - 2*3*1 = 4.
     */
    public static double computeResidual(double quotient, double latSpan, double lonSpan, double connectorDistance)
    {
        return connectorDistance - quotient * latSpan * lonSpan;
    }
}

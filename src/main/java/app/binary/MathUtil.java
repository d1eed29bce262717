package app.binary;

public final class MathUtil {

    /**
     * Multiplies three values and adds offset:
     * (scale * defaultValue * currentScale) + offset
     */
    public static double scaleAndShift(final double scale,
                                       final double defaultValue,
                                       final double currentScale,
                                       final double offset) {
        // Example: scale 2, defaultValue 3, currentScale 0.5 and offset 1 give 2 * 3 * 0.5 + 1 =
        // 4.0.
        return scale * defaultValue * currentScale + offset;
    }
}

package series;

/**
 * Sine term of the UTM latitude series: coef * sin(k * x) + addend.
 */
public final class SeriesSum {

    public static double sineTerm(double x, double k, double coef, double addend) {
        return coef * Math.sin(k * x) + addend;
    }
}

// Stand-in for a geographic angle value (geom.Angle): radians and degrees.
package geom;

public class Angle {
    public final double radians;
    public final double degrees;

    private Angle(double radians, double degrees) {
        this.radians = radians;
        this.degrees = degrees;
    }

    public static Angle fromDegrees(double degrees) {
        return new Angle(Math.toRadians(degrees), degrees);
    }

    public static Angle fromRadians(double radians) {
        return new Angle(radians, Math.toDegrees(radians));
    }
}

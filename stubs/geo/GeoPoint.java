// Stand-in for a geo library's GeoPoint: latitude and longitude in degrees.
package geo;

public class GeoPoint {
    public final double latitude;
    public final double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

// Stand-in for a UPS coordinate (coords.UpsPoint): polar stereographic on WGS84, written here (mil.nga:mgrs has no UPS).
package coords;

import geom.Angle;

/**
 * Universal Polar Stereographic: scale factor 0.994 at the pole, false easting and northing
 * 2,000,000 m. North: E = 2e6 + rho sin(lon), N = 2e6 - rho cos(lon); south: N = 2e6 + rho cos(lon).
 */
public class UpsPoint {
    private static final double A = 6378137.0;
    private static final double F = 1.0 / 298.257223563;
    private static final double K0 = 0.994;
    private static final double FALSE_ORIGIN = 2000000.0;

    /** "N" or "S" */
    public final String hemisphere;
    public final double easting;
    public final double northing;

    private UpsPoint(String hemisphere, double easting, double northing) {
        this.hemisphere = hemisphere;
        this.easting = easting;
        this.northing = northing;
    }

    public static UpsPoint fromLatLon(Angle latitude, Angle longitude) {
        double e = Math.sqrt(F * (2.0 - F));
        boolean north = latitude.radians > 0.0;
        double phi = Math.abs(latitude.radians);
        double lon = longitude.radians;
        double eSin = e * Math.sin(phi);
        double t = Math.tan(Math.PI / 4.0 - phi / 2.0) / Math.pow((1.0 - eSin) / (1.0 + eSin), e / 2.0);
        double rho = 2.0 * A * K0 * t / Math.sqrt(Math.pow(1.0 + e, 1.0 + e) * Math.pow(1.0 - e, 1.0 - e));
        double easting = FALSE_ORIGIN + rho * Math.sin(lon);
        double northing = north ? FALSE_ORIGIN - rho * Math.cos(lon) : FALSE_ORIGIN + rho * Math.cos(lon);
        return new UpsPoint(north ? "N" : "S", easting, northing);
    }
}

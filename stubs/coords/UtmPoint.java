// Stand-in for a UTM coordinate (coords.UtmPoint): the conversion is handed to mil.nga:mgrs (UTM.from, WGS84).
package coords;

import java.util.Locale;

import geom.Angle;
import mil.nga.grid.Hemisphere;
import mil.nga.grid.features.Point;
import mil.nga.mgrs.utm.UTM;

/** Defined between 80 S and 84 N; mil.nga rounds easting and northing to 0.01 m. */
public class UtmPoint {
    public final int zone;
    /** "N" or "S" */
    public final String hemisphere;
    public final double easting;
    public final double northing;

    private UtmPoint(int zone, String hemisphere, double easting, double northing) {
        this.zone = zone;
        this.hemisphere = hemisphere;
        this.easting = easting;
        this.northing = northing;
    }

    public static UtmPoint fromLatLon(Angle latitude, Angle longitude) {
        if (latitude.degrees < -80.0 || latitude.degrees > 84.0) {
            throw new IllegalArgumentException("UTM Conversion Error");
        }
        UTM utm = UTM.from(Point.degrees(longitude.degrees, latitude.degrees));
        return new UtmPoint(utm.getZone(), utm.getHemisphere() == Hemisphere.SOUTH ? "S" : "N",
                utm.getEasting(), utm.getNorthing());
    }

    /** "<zone> <N|S> <easting>E <northing>N", e.g. "32 N 691567.33E 5334734.31N" */
    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%d %s %.2fE %.2fN", zone, hemisphere, easting, northing);
    }
}

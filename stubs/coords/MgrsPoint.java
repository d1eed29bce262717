// Stand-in for an MGRS coordinate value (coords.MgrsPoint): latitude, longitude and its MGRS string.
package coords;

import geom.Angle;

public class MgrsPoint {
    public final Angle latitude;
    public final Angle longitude;
    private final String mgrs;

    public MgrsPoint(Angle latitude, Angle longitude, String mgrs) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.mgrs = mgrs;
    }

    @Override
    public String toString() {
        return mgrs;
    }
}

// Stand-in for an MGRS coordinate value (R8 name androidx.fragment.app.j0_2): latitude, longitude and its MGRS string.
package androidx.fragment.app;

import geom.Angle;

public class j0_2 {
    public final Angle latitude;
    public final Angle longitude;
    private final String mgrs;

    public j0_2(Angle latitude, Angle longitude, String mgrs) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.mgrs = mgrs;
    }

    @Override
    public String toString() {
        return mgrs;
    }
}

// Stand-in for JTS Geometry (R8 name f6.g_2): wraps a JTS Geometry and hands buffer and coordinates to it.
package f6;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;

public class g_2 {
    public final Geometry geometry;

    public g_2(Geometry geometry) {
        this.geometry = geometry;
    }

    /** buffer(distance) */
    public g_2 b(double distance) {
        return new g_2(geometry.buffer(distance));
    }

    /** getCoordinates(), as f6.a_2 */
    public a_2[] n() {
        Coordinate[] coordinates = geometry.getCoordinates();
        a_2[] result = new a_2[coordinates.length];
        for (int i = 0; i < coordinates.length; i++) {
            result[i] = new a_2(coordinates[i].x, coordinates[i].y);
        }
        return result;
    }
}

// Stand-in for JTS Polygon (R8 name f6.q_2).
package f6;

import org.locationtech.jts.geom.LinearRing;

public class q_2 extends g_2 {
    public q_2(l_2 shell, l_2[] holes, i_2 factory) {
        super(factory.factory.createPolygon((LinearRing) shell.geometry, toJts(holes)));
    }

    private static LinearRing[] toJts(l_2[] holes) {
        if (holes == null) {
            return null;
        }
        LinearRing[] result = new LinearRing[holes.length];
        for (int i = 0; i < holes.length; i++) {
            result[i] = (LinearRing) holes[i].geometry;
        }
        return result;
    }
}

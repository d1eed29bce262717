// Stand-in for JTS GeometryFactory (R8 name f6.i_2): holds a JTS GeometryFactory.
package f6;

import org.locationtech.jts.geom.GeometryFactory;

public class i_2 {
    public final GeometryFactory factory = new GeometryFactory();

    /** createLineString(coordinates) */
    public k_2 a(a_2[] coordinates) {
        return new k_2(new g6.a_2(coordinates), this);
    }

    /** createLinearRing(coordinates) */
    public l_2 b(a_2[] coordinates) {
        return new l_2(new g6.a_2(coordinates), this);
    }
}

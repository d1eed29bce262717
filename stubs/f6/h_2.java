// Stand-in for JTS GeometryCollection (R8 name f6.h_2).
package f6;

import org.locationtech.jts.geom.Geometry;

public class h_2 extends g_2 {
    public h_2(g_2[] geometries, i_2 factory) {
        super(factory.factory.createGeometryCollection(toJts(geometries)));
    }

    private static Geometry[] toJts(g_2[] geometries) {
        if (geometries == null) {
            return null;
        }
        Geometry[] result = new Geometry[geometries.length];
        for (int i = 0; i < geometries.length; i++) {
            result[i] = geometries[i].geometry;
        }
        return result;
    }
}

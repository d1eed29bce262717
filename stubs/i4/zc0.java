// Stand-in for JTS PointLocation.isInRing and Orientation.index (R8-merged statics, i4.zc0).
package i4;

import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.algorithm.PointLocation;

public class zc0 {
    public static boolean e(f6.a_2 point, f6.a_2[] ring) {
        return PointLocation.isInRing(point, ring);
    }

    public static int f(f6.a_2 p1, f6.a_2 p2, f6.a_2 q) {
        return Orientation.index(p1, p2, q);
    }
}

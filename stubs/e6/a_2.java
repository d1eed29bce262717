// Stand-in for JTS ConvexHull's RadialComparator (R8 name e6.a_2; not public in JTS, so written here).
package e6;

import java.util.Comparator;

import org.locationtech.jts.algorithm.Orientation;

/** Orders points by polar angle around the origin; collinear points nearer the origin first. */
public class a_2 implements Comparator<f6.a_2> {
    private final f6.a_2 origin;

    public a_2(f6.a_2 origin) {
        this.origin = origin;
    }

    @Override
    public int compare(f6.a_2 p, f6.a_2 q) {
        int orientation = Orientation.index(origin, p, q);
        if (orientation == Orientation.COUNTERCLOCKWISE) {
            return 1;
        }
        if (orientation == Orientation.CLOCKWISE) {
            return -1;
        }
        double dxp = p.x - origin.x;
        double dyp = p.y - origin.y;
        double dxq = q.x - origin.x;
        double dyq = q.y - origin.y;
        return Double.compare(dxp * dxp + dyp * dyp, dxq * dxq + dyq * dyq);
    }
}

// Stand-in for JTS ConvexHull's RadialComparator (not public in JTS, so written here).
package org.locationtech.jts.algorithm;

import java.util.Comparator;

import org.locationtech.jts.geom.Coordinate;

/** Orders points by polar angle around the origin; collinear points nearer the origin first. */
public class RadialComparator implements Comparator<Coordinate> {
    private final Coordinate origin;

    public RadialComparator(Coordinate origin) {
        this.origin = origin;
    }

    @Override
    public int compare(Coordinate p, Coordinate q) {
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

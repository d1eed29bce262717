// Stand-in for JTS Coordinate (R8 name f6.a_2): a JTS Coordinate whose x and y are also readable as a and b.
package f6;

import org.locationtech.jts.geom.Coordinate;

public class a_2 extends Coordinate {
    public final double a;
    public final double b;

    public a_2(double x, double y) {
        super(x, y);
        this.a = x;
        this.b = y;
    }

    public a_2(a_2 coordinate) {
        super(coordinate);
        this.a = coordinate.a;
        this.b = coordinate.b;
    }
}

// Stand-in for JTS CoordinateArraySequence (R8 name g6.a_2).
package g6;

import org.locationtech.jts.geom.impl.CoordinateArraySequence;

public class a_2 extends CoordinateArraySequence {
    public a_2(f6.a_2[] coordinates) {
        super(coordinates);
    }
}

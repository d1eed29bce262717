// Stand-in for JTS CoordinateList (R8 name f6.c_2): a list of coordinates that can skip repeated points.
package f6;

import java.util.ArrayList;

public class c_2 extends ArrayList<a_2> {
    /** Adds the coordinate unless repeats are not allowed and it equals (2-D) the last one. */
    public void k(a_2 coordinate, boolean allowRepeated) {
        if (!allowRepeated && !isEmpty() && get(size() - 1).equals2D(coordinate)) {
            return;
        }
        add(coordinate);
    }

    public a_2[] j() {
        return toArray(new a_2[0]);
    }
}

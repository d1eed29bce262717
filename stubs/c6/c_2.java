// Stand-in for maps-utils' PolylineManager (c6.c_2) with its Collection (a_2).
package c6;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class c_2 {
    public s4.b_2 a;
    public final HashMap<u4.i_2, a_2> b = new HashMap<>();

    public c_2(s4.b_2 map) {
        this.a = map;
    }

    public class a_2 {
        public final Set<u4.i_2> a = new HashSet<>();

        // clear
        public void a() {
            for (u4.i_2 polyline : a) {
                polyline.remove();
                b.remove(polyline);
            }
            a.clear();
        }
    }
}

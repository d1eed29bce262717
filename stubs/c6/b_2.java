// Stand-in for maps-utils' MarkerManager (c6.b_2) with its Collection (a_2).
package c6;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    private final s4.b_2 map;

    public b_2(s4.b_2 map) {
        this.map = map;
    }

    public class a_2 {
        public final List<u4.d_2> markers = new ArrayList<>();

        // addMarker
        public u4.d_2 b(u4.e_2 options) {
            u4.d_2 marker = map.a(options);
            markers.add(marker);
            return marker;
        }

        // clear
        public void a() {
            for (u4.d_2 marker : markers) {
                marker.remove();
            }
            markers.clear();
        }
    }
}

// Stand-in for Google Maps' PolylineOptions (u4.j_2): a = points, c = colour, b = width, l = clickable.
package u4;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class j_2 {
    public final List<LatLng> a = new ArrayList<>();
    public int c = 0xff000000;
    public float b = 10f;
    public boolean l;

    public j_2 d(Iterable<LatLng> points) {
        for (LatLng point : points) {
            a.add(point);
        }
        return this;
    }
}

// Stand-in for Google Maps' PolygonOptions (u4.h_2): a = points, c = stroke width, e = fill colour, f = stroke colour.
package u4;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class h_2 {
    public final List<LatLng> a = new ArrayList<>();
    public float c = 10f;
    public int e;
    public int f = 0xff000000;

    public h_2 d(Iterable<LatLng> points) {
        for (LatLng point : points) {
            a.add(point);
        }
        return this;
    }
}

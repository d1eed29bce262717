// Stand-in for Google Maps' MarkerOptions (u4.e_2): a = position, b = title, s = z-index, o = rotation, f/k = anchor, e = icon.
package u4;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public class e_2 {
    public LatLng a;
    public String b;
    public float s;
    public float o;
    public float f = 0.5f;
    public float k = 1f;
    public BitmapDescriptor e;

    public e_2 d(LatLng position) {
        a = position;
        return this;
    }
}

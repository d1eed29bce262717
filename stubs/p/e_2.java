// Stand-in for Google Maps' BitmapDescriptorFactory.fromResource (p.e_2.b).
package p;

import com.google.android.gms.maps.model.BitmapDescriptor;

public class e_2 {
    public static BitmapDescriptor b(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}

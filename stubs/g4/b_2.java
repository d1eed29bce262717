// Stand-in for Google Maps' IObjectWrapper (g4.b_2): carries the camera position an update moves to.
package g4;

import com.google.android.gms.maps.model.CameraPosition;

public class b_2 {
    public final CameraPosition a;

    public b_2(CameraPosition a) {
        this.a = a;
    }
}

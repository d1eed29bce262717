// Stand-in for Google Maps' GoogleMap (s4.b_2): records what the app draws.
package s4;

import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    public final Delegate a = new Delegate();
    public i4.e11 b;

    public final List<u4.d_2> markers = new ArrayList<>();
    public final List<u4.i_2> polylines = new ArrayList<>();
    public final List<u4.h_2> polygons = new ArrayList<>();
    public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    public int mapType = 1;
    public u4.c_2 style;
    public boolean myLocationEnabled;
    public final t4.d_2 uiSettings = new t4.d_2();
    public d_2 markerClickListener;
    public f_2 polylineClickListener;

    public interface d_2 {
        boolean b(u4.d_2 marker);
    }

    public interface f_2 {
        void a(u4.i_2 polyline);
    }

    // The map's delegate (getUiSettings, setMyLocationEnabled, clear, getCameraPosition).
    public class Delegate {
        public t4.d_2 b1() throws RemoteException {
            return uiSettings;
        }

        public void o3(boolean enabled) throws RemoteException {
            myLocationEnabled = enabled;
        }

        public void clear() throws RemoteException {
            markers.clear();
            polylines.clear();
            polygons.clear();
        }

        public CameraPosition E2() throws RemoteException {
            return camera;
        }
    }

    public void f(int type) {
        mapType = type;
    }

    public void e(u4.c_2 style) {
        this.style = style;
    }

    public void g(d_2 listener) {
        markerClickListener = listener;
    }

    public void h(f_2 listener) {
        polylineClickListener = listener;
    }

    public void d(a_2 update) {
        camera = update.a.a;
    }

    public u4.d_2 a(u4.e_2 options) {
        u4.d_2 marker = new u4.d_2(this, options);
        markers.add(marker);
        return marker;
    }

    public u4.i_2 c(u4.j_2 options) {
        u4.i_2 polyline = new u4.i_2(this, options);
        polylines.add(polyline);
        return polyline;
    }

    public void b(u4.h_2 options) {
        polygons.add(options);
    }
}

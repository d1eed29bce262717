// Stand-in for Google Maps' camera-update factory delegate (t4.a_2).
package t4;

import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class a_2 {
    // newLatLngBounds: centre of the bounds, zoom that fits them (Web Mercator, 256 px tiles).
    public g4.b_2 L0(LatLngBounds bounds, int width, int height, int padding) throws RemoteException {
        double y1 = mercator(bounds.southwest.a);
        double y2 = mercator(bounds.northeast.a);
        double lngSpan = bounds.northeast.b - bounds.southwest.b;
        if (lngSpan < 0) {
            lngSpan += 360;
        }
        double lng = bounds.southwest.b + lngSpan / 2;
        if (lng > 180) {
            lng -= 360;
        }
        double lat = Math.toDegrees(Math.atan(Math.sinh((y1 + y2) / 2)));
        double zoomX = log2((width - 2.0 * padding) / 256 / (lngSpan / 360));
        double zoomY = log2((height - 2.0 * padding) / 256 / ((y2 - y1) / (2 * Math.PI)));
        float zoom = (float) Math.max(0, Math.min(21, Math.min(zoomX, zoomY)));
        return new g4.b_2(new CameraPosition(new LatLng(lat, lng), zoom, 0, 0));
    }

    // newCameraPosition
    public g4.b_2 h1(CameraPosition position) throws RemoteException {
        return new g4.b_2(position);
    }

    private static double mercator(double lat) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}

// Stand-in for Google Maps' camera-update factory delegate.
package com.google.android.gms.maps.internal;

import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactoryDelegate {
    // The centre of the bounds, and the zoom that fits them (Web Mercator, 256 px tiles).
    public ObjectWrapper newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) throws RemoteException {
        double y1 = mercator(bounds.southwest.latitude);
        double y2 = mercator(bounds.northeast.latitude);
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360;
        }
        double lng = bounds.southwest.longitude + lngSpan / 2;
        if (lng > 180) {
            lng -= 360;
        }
        double lat = Math.toDegrees(Math.atan(Math.sinh((y1 + y2) / 2)));
        // Padding that leaves no room gives zoom 0 or NaN here, whereas Google Maps throws an
        // IllegalStateException that the view is too small after padding.
        double zoomX = log2((width - 2.0 * padding) / 256 / (lngSpan / 360));
        double zoomY = log2((height - 2.0 * padding) / 256 / ((y2 - y1) / (2 * Math.PI)));
        float zoom = (float) Math.max(0, Math.min(21, Math.min(zoomX, zoomY)));
        return new ObjectWrapper(new CameraPosition(new LatLng(lat, lng), zoom, 0, 0));
    }

    public ObjectWrapper newCameraPosition(CameraPosition position) throws RemoteException {
        return new ObjectWrapper(position);
    }

    private static double mercator(double lat) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}

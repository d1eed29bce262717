// Stand-in for Google Maps' GoogleMap: records what the app draws.
package com.google.android.gms.maps;

import android.os.RemoteException;

import com.google.android.gms.maps.internal.UiSettingsDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public final Delegate delegate = new Delegate();
    public UiSettings uiSettings;

    public final List<Marker> markers = new ArrayList<>();
    public final List<Polyline> polylines = new ArrayList<>();
    public final List<PolygonOptions> polygons = new ArrayList<>();
    public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    public int mapType = 1;
    public MapStyleOptions style;
    public boolean myLocationEnabled;
    public final UiSettingsDelegate uiSettingsDelegate = new UiSettingsDelegate();
    public OnMarkerClickListener markerClickListener;
    public OnPolylineClickListener polylineClickListener;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    // The map's delegate.
    public class Delegate {
        public UiSettingsDelegate getUiSettings() throws RemoteException {
            return uiSettingsDelegate;
        }

        public void setMyLocationEnabled(boolean enabled) throws RemoteException {
            myLocationEnabled = enabled;
        }

        public void clear() throws RemoteException {
            markers.clear();
            polylines.clear();
            polygons.clear();
        }

        public CameraPosition getCameraPosition() throws RemoteException {
            return camera;
        }
    }

    public void setMapType(int type) {
        mapType = type;
    }

    /**
     * Google Maps returns whether the style parsed, but this stub returns nothing and keeps the
     * options unparsed.
     */
    public void setMapStyle(MapStyleOptions style) {
        this.style = style;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.wrapped.position;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    /**
     * Google Maps returns a Polygon object, but this stub returns nothing and stores the options.
     */
    public void addPolygon(PolygonOptions options) {
        polygons.add(options);
    }
}

// Stand-in for Google Maps' Marker: a marker on the map.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMap;

public class Marker {
    public final Delegate delegate = new Delegate();
    public final MarkerOptions options;
    private final GoogleMap map;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.markers.remove(this);
    }

    // The marker's delegate.
    public class Delegate {
        public float getZIndex() throws RemoteException {
            return options.zIndex;
        }

        public String getTitle() throws RemoteException {
            return options.title;
        }
    }
}

// Stand-in for maps-utils' MarkerManager with its Collection.
package com.google.maps.android.collections;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class MarkerManager {
    private final GoogleMap map;

    public MarkerManager(GoogleMap map) {
        this.map = map;
    }

    public class Collection {
        public final List<Marker> markers = new ArrayList<>();

        public Marker addMarker(MarkerOptions options) {
            // Not recorded in a manager-wide map here, unlike maps-utils, which routes marker
            // events through one.
            Marker marker = map.addMarker(options);
            markers.add(marker);
            return marker;
        }

        public void clear() {
            for (Marker marker : markers) {
                marker.remove();
            }
            markers.clear();
        }
    }
}

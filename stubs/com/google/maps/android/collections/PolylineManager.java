// Stand-in for maps-utils' PolylineManager with its Collection.
package com.google.maps.android.collections;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polyline;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class PolylineManager {
    public GoogleMap mMap;
    public final HashMap<Polyline, Collection> mAllObjects = new HashMap<>();

    public PolylineManager(GoogleMap map) {
        this.mMap = map;
    }

    public class Collection {
        public final Set<Polyline> mObjects = new HashSet<>();

        /**
         * Removes only polylines put into mObjects directly, as this stub has no addPolyline.
         */
        public void clear() {
            for (Polyline polyline : mObjects) {
                polyline.remove();
                mAllObjects.remove(polyline);
            }
            mObjects.clear();
        }
    }
}

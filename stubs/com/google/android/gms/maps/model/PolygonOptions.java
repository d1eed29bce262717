// Stand-in for Google Maps' PolygonOptions.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions {
    /**
     * Public fields stand in for Maps' setters and getters.
     */
    public final List<LatLng> points = new ArrayList<>();
    public float strokeWidth = 10f;
    public int fillColor;
    public int strokeColor = 0xff000000;

    public PolygonOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }
}

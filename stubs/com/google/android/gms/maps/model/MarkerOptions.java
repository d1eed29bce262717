// Stand-in for Google Maps' MarkerOptions.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    /**
     * Public fields here, unlike Maps' setter methods.
     */
    public LatLng position;
    public String title;
    public float zIndex;
    public float rotation;
    public float anchorU = 0.5f;
    public float anchorV = 1f;
    public BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}

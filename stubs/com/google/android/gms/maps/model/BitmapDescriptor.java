// Stand-in for Google Maps' BitmapDescriptor: the drawable resource a marker icon comes from.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    public final int resourceId;

    public BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}

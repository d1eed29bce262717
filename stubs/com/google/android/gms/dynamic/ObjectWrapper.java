// Stand-in for Play services' ObjectWrapper: carries the camera position an update moves to.
package com.google.android.gms.dynamic;

import com.google.android.gms.maps.model.CameraPosition;

public class ObjectWrapper {
    public final CameraPosition position;

    public ObjectWrapper(CameraPosition position) {
        this.position = position;
    }
}

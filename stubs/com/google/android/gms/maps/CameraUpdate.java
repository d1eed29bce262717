// Stand-in for Google Maps' CameraUpdate: wraps the camera change to apply.
package com.google.android.gms.maps;

import com.google.android.gms.dynamic.ObjectWrapper;

public class CameraUpdate {
    public final ObjectWrapper wrapped;

    public CameraUpdate(ObjectWrapper wrapped) {
        this.wrapped = wrapped;
    }
}

// Stand-in for Google Maps' CameraUpdateFactory: holds its delegate, set from the start.
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.CameraUpdateFactoryDelegate;

public class CameraUpdateFactory {
    public static CameraUpdateFactoryDelegate delegate = new CameraUpdateFactoryDelegate();
}

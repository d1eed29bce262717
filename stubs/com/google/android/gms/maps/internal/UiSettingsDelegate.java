// Stand-in for Google Maps' UI-settings delegate: records the zoom-controls flag.
package com.google.android.gms.maps.internal;

import android.os.RemoteException;

public class UiSettingsDelegate {
    public boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) throws RemoteException {
        zoomControlsEnabled = enabled;
    }
}

// Stand-in for Google Maps' UI-settings delegate (t4.d_2): records the zoom-controls flag.
package t4;

import android.os.RemoteException;

public class d_2 {
    public boolean zoomControlsEnabled;

    public void c4(boolean enabled) throws RemoteException {
        zoomControlsEnabled = enabled;
    }
}

// Stand-in for Google Maps' RuntimeRemoteException (i4.v2_2).
package i4;

import android.os.RemoteException;

public class v2_2 extends RuntimeException {
    public v2_2(RemoteException e) {
        super(e);
    }
}

// Stand-in for the ads SDK's remote listener callback (i4.p01).
package i4;

import android.os.RemoteException;

public interface p01<T> {
    void b_5(T value) throws RemoteException;
}

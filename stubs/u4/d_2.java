// Stand-in for Google Maps' Marker (u4.d_2): a marker on the recording map.
package u4;

import android.os.RemoteException;

public class d_2 {
    public final Delegate a = new Delegate();
    public final e_2 options;
    private final s4.b_2 map;

    public d_2(s4.b_2 map, e_2 options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.markers.remove(this);
    }

    // The marker's delegate: c() = z-index, l() = title.
    public class Delegate {
        public float c() throws RemoteException {
            return options.s;
        }

        public String l() throws RemoteException {
            return options.b;
        }
    }
}

// Stand-in for Google Maps' Polyline (u4.i_2): a line on the recording map.
package u4;

public class i_2 {
    public final j_2 options;
    private final s4.b_2 map;

    public i_2(s4.b_2 map, j_2 options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.polylines.remove(this);
    }
}

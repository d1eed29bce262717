// Stand-in for Google Maps' CameraUpdate (s4.a_2): wraps the camera change to apply.
package s4;

public class a_2 {
    public final g4.b_2 a;

    public a_2(g4.b_2 a, int unused) {
        this.a = a;
    }
}

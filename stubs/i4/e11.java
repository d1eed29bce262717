// Stand-in for Google Maps' UiSettings (i4.e11): holds the map's UI-settings delegate.
package i4;

public class e11 {
    public final t4.d_2 b;

    public e11(t4.d_2 b) {
        this.b = b;
    }
}

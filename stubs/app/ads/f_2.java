// Stand-in for Google Maps' CameraUpdateFactory delegate holder (app.ads.f_2), set from the start.
package app.ads;

public class f_2 {
    public static t4.a_2 b = new t4.a_2();
}

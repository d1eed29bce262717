// Stand-in for Glide's RequestOptions (v2.e_2).
package v2;

public class e_2 {
    public static e_2 w() {
        return new e_2();
    }
}

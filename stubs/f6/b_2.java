// Stand-in for JTS CoordinateArrays (R8 name f6.b_2): the empty coordinate array used as a toArray type.
package f6;

public class b_2 {
    public static final a_2[] a = new a_2[0];
}

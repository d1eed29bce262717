// Stand-in for JTS Point (R8 name f6.p_2); a null sequence gives the empty point.
package f6;

public class p_2 extends g_2 {
    public p_2(g6.a_2 point, i_2 factory) {
        super(factory.factory.createPoint(point));
    }
}

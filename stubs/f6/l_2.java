// Stand-in for JTS LinearRing (R8 name f6.l_2).
package f6;

public class l_2 extends g_2 {
    public l_2(g6.a_2 points, i_2 factory) {
        super(factory.factory.createLinearRing(points));
    }
}

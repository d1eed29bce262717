// Stand-in for JTS LineString (R8 name f6.k_2).
package f6;

public class k_2 extends g_2 {
    public k_2(g6.a_2 points, i_2 factory) {
        super(factory.factory.createLineString(points));
    }
}

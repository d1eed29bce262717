// Stand-in for JTS AssertionFailedException (R8 name r6.a_2).
package r6;

import org.locationtech.jts.util.AssertionFailedException;

public class a_2 extends AssertionFailedException {
    public a_2(String message) {
        super(message);
    }
}

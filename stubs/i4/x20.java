// Stand-in for the ads SDK's executor holder (i4.x20): three executor services.
package i4;

import java.util.concurrent.Executors;

public class x20 {
    public static final bb1 a = new bb1(Executors.newCachedThreadPool());
    public static final bb1 c = new bb1(Executors.newSingleThreadExecutor());
    public static final bb1 e = new bb1(Runnable::run);
}

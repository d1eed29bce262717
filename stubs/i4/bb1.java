// Stand-in for the ads SDK's executor service type (i4.bb1): holds the executor it runs work on.
package i4;

import java.util.concurrent.Executor;

public class bb1 {
    public final Executor a;

    public bb1(Executor executor) {
        this.a = executor;
    }
}

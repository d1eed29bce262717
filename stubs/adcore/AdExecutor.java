// Stand-in for the ads SDK's listening executor service: runs submitted callables on the given executor.
package adcore;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class AdExecutor {
    private final Executor executor;

    public AdExecutor(Executor executor) {
        this.executor = executor;
    }

    public <T> AdFuture<T> submit(Callable<T> callable) {
        AdFuture<T> future = new AdFuture<>(callable);
        executor.execute(future);
        return future;
    }
}

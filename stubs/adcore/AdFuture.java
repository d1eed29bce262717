// Stand-in for the ads SDK's listenable future: a FutureTask that runs listeners when it completes.
package adcore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class AdFuture<O> extends FutureTask<O> {
    private final List<Runnable> listeners = new ArrayList<>();

    public AdFuture(Callable<O> callable) {
        super(callable);
    }

    /** Runs the listener once the future is done (at once if it already is). */
    public void whenDone(Runnable listener) {
        synchronized (listeners) {
            if (!isDone()) {
                listeners.add(listener);
                return;
            }
        }
        listener.run();
    }

    @Override
    protected void done() {
        List<Runnable> toRun;
        synchronized (listeners) {
            toRun = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable listener : toRun) {
            listener.run();
        }
    }
}

// Stand-in for the ads SDK's task adapter: a Callable that runs an AdTask.
package common;

import java.util.concurrent.Callable;

import adcore.AdTask;

public class TaskCallable implements Callable<Object> {
    private final AdTask task;

    public TaskCallable(AdTask task) {
        this.task = task;
    }

    @Override
    public Object call() throws Exception {
        return task.run();
    }
}

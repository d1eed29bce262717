// Stand-in for Play services' Task (tasks.TaskResult): a finished result handed to listeners on the main looper.
package tasks;

import android.os.Handler;
import android.os.Looper;

public class TaskResult<T> {
    private final boolean successful;
    private final T result;

    public TaskResult(boolean successful, T result) {
        this.successful = successful;
        this.result = result;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public T getResult() {
        return result;
    }

    // addOnCompleteListener
    public TaskResult<T> c(final CompletionListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationResult(TaskResult.this);
            }
        });
        return this;
    }
}

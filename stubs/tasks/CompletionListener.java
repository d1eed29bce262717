// Stand-in for Play services' OnCompleteListener (tasks.CompletionListener).
package tasks;

public interface CompletionListener<T> {
    void onLocationResult(TaskResult<T> task);
}

// Stand-in for an ads SDK background task (the work wrapped by common.TaskCallable).
package adcore;

public interface AdTask {
    Object run() throws Exception;
}

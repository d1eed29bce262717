// Stand-in for the ads SDK's pipeline stage: holds its tags, value, entries and future.
package adcore;

import java.util.List;

public class TaskStage {
    public final PipelineTag tag;
    public final Object value;
    public final PipelineTag defaultTag;
    public final List<?> entries;
    public final AdFuture<?> future;

    public TaskStage(PipelineTag tag, Object value, PipelineTag defaultTag, List<?> entries, AdFuture<?> future) {
        this.tag = tag;
        this.value = value;
        this.defaultTag = defaultTag;
        this.entries = entries;
        this.future = future;
    }
}

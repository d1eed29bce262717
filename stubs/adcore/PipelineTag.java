// Stand-in for the ads SDK's pipeline stage tag.
package adcore;

public enum PipelineTag {
    DEFAULT
}

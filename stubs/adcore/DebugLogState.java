// Stand-in for the ads SDK's debug logging state: its lock and whether logging is enabled.
package adcore;

public class DebugLogState {
    public static final Object lock = new Object();
    public static boolean enabled;
}

// Stand-in for the ads SDK's flag store: the ad debug logging flag, off.
package adcore;

import java.util.function.Supplier;

public class DebugFlags {
    public static final Supplier<Boolean> adDebugLogging = () -> Boolean.FALSE;
}

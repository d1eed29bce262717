// Stand-in for the ads SDK's debug logging updater: marks debug logging enabled.
package support;

import android.content.Context;

import adcore.AdFuture;
import adcore.DebugLogState;

public class DebugLogUpdater {
    public DebugLogUpdater(Context context) {
    }

    public AdFuture<Boolean> update() {
        AdFuture<Boolean> future = new AdFuture<>(() -> {
            synchronized (DebugLogState.lock) {
                DebugLogState.enabled = true;
            }
            return Boolean.TRUE;
        });
        future.run();
        return future;
    }
}

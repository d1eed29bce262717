// Stand-in for the ads SDK's future helper that logs a future's failure.
package futures;

import android.util.Log;

import java.util.concurrent.ExecutionException;

import adcore.AdFuture;

public class FutureLogger {
    public static void logOnFailure(AdFuture<?> future, String name) {
        future.whenDone(() -> {
            try {
                future.get();
            } catch (ExecutionException e) {
                Log.e("Ads", name, e.getCause());
            } catch (Exception e) {
                Log.e("Ads", name, e);
            }
        });
    }
}

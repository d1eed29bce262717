// Stand-in for the ads SDK's client logger: logs through android.util.Log.
package common;

import android.util.Log;

public class Logger {
    private static final String TAG = "Ads";

    public static void warn(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}

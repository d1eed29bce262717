// Stand-in for the ads SDK's client logger (m3.s0_2): logs through android.util.Log.
package m3;

import android.util.Log;

public class s0_2 {
    private static final String TAG = "Ads";

    public static void l(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }

    public static void j(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}

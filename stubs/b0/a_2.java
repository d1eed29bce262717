// Stand-in for AndroidX's ActivityCompat (b0.a_2).
package b0;

import android.app.Activity;

public class a_2 {
    // requestPermissions
    public static void d(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}

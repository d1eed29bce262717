// Stand-in for AndroidX's ContextCompat (c0.a_2).
package c0;

import android.content.Context;
import android.os.Process;

public class a_2 {
    // checkSelfPermission
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}

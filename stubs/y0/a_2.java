// Stand-in for AndroidX's LocalBroadcastManager (y0.a_2): one receiver registry per process, delivery on the main looper.
package y0;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

public class a_2 {
    private static a_2 instance;

    public final HashMap<BroadcastReceiver, ArrayList<c_2>> b = new HashMap<>();
    public final HashMap<String, ArrayList<c_2>> c = new HashMap<>();
    private final Context appContext;

    private a_2(Context appContext) {
        this.appContext = appContext;
    }

    // getInstance: one registry for the application (a new application is a new process).
    public static synchronized a_2 a(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new a_2(appContext);
        }
        return instance;
    }

    // ReceiverRecord: a = filter, b = receiver, d = unregistered.
    public static class c_2 {
        public final IntentFilter a;
        public final BroadcastReceiver b;
        public boolean d;

        public c_2(IntentFilter a, BroadcastReceiver b) {
            this.a = a;
            this.b = b;
        }
    }

    public boolean sendBroadcast(final Intent intent) {
        final ArrayList<c_2> receivers = new ArrayList<>();
        synchronized (b) {
            ArrayList<c_2> entries = c.get(intent.getAction());
            if (entries != null) {
                for (c_2 record : entries) {
                    if (record.a.match(intent.getAction(), intent.resolveTypeIfNeeded(appContext.getContentResolver()),
                            intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastManager") >= 0) {
                        receivers.add(record);
                    }
                }
            }
        }
        if (receivers.isEmpty()) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (c_2 record : receivers) {
                    if (!record.d) {
                        record.b.onReceive(appContext, intent);
                    }
                }
            }
        });
        return true;
    }
}

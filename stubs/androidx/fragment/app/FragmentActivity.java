// Stand-in for AndroidX's FragmentActivity: an Activity whose p() finds its fragments.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    // getSupportFragmentManager
    public FragmentManager p() {
        return new FragmentManager(getFragmentManager());
    }
}

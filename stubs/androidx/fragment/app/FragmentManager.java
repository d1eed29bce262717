// Stand-in for AndroidX's FragmentManager: looks fragments up in the activity's framework fragment manager.
package androidx.fragment.app;

import android.app.Fragment;

public class FragmentManager {
    private final android.app.FragmentManager fragments;

    FragmentManager(android.app.FragmentManager fragments) {
        this.fragments = fragments;
    }

    public Fragment findFragmentById(int id) {
        return fragments.findFragmentById(id);
    }
}

package app.trace.ui;

import com.evdeza.traceapp.MainActivity;

public final class ViewVisibility {
    /**
     * Sets view i to visibility i2, and view i3 to i4.
     */
    public static void setVisibilities(MainActivity activity, int i, int i2, int i3, int i4) {
        activity.findViewById(i).setVisibility(i2);
        activity.findViewById(i3).setVisibility(i4);
    }
}

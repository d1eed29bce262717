package app.trace.ui;

import com.evdeza.traceapp.MainActivity;

public final class ViewVisibility {
    /**
     * Sets view firstViewId to firstVisibility, and view secondViewId to secondVisibility.
     */
    public static void setVisibilities(MainActivity activity, int firstViewId, int firstVisibility,
            int secondViewId, int secondVisibility) {
        activity.findViewById(firstViewId).setVisibility(firstVisibility);
        activity.findViewById(secondViewId).setVisibility(secondVisibility);
    }
}

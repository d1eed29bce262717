package app.trace.ui;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Utility methods used in storing the user's location request preference in
 * {@link android.content.SharedPreferences}.
 */
public class RequestingUpdatesPrefs
{
    /**
     * Key under which the flag is stored in the default SharedPreferences file.
     */
    private static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting_location_updates";

    /**
     * Returns true if requesting location updates, otherwise returns false.
     *
     * @param context The {@link Context}.
     */
    public static boolean isRequestingUpdates(Context context)
    {
        // Returns false when the flag has never been written.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(KEY_REQUESTING_LOCATION_UPDATES, false);
    }

    /**
     * Stores the location updates state in SharedPreferences.
     * @param requestingLocationUpdates The location updates state.
     */
    public static void setRequestingUpdates(Context context, boolean requestingLocationUpdates)
    {
        // apply() writes in the background, but a read in the same process right after it already
        // sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingLocationUpdates)
                .apply();
    }
}

package app.trace.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.evdeza.traceapp.MainActivity;

/**
 * A DialogInterface.OnClickListener for handling the selection of distance units
 * from a dialog. When a unit is selected, it updates the corresponding static field
 * in the MainActivity and persists the preference.
 */
public class DistanceUnitListener implements DialogInterface.OnClickListener {

    /**
     * Holds the editor that receives the chosen index under "distanceUnitsNewValue".
     */
    public final SharedPreferences.Editor editor;

    /**
     * Constructor for DistanceUnitListener.
     * @param activity The activity context (unused).
     * @param editor   The SharedPreferences.Editor to save the new unit preference.
     */
    public DistanceUnitListener(MainActivity activity, SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    /**
     * Called when a distance unit is selected in a dialog.
     *
     * @param dialog The dialog that received the click.
     * @param which  The ID of the item that was clicked (index in the list).
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The key used for saving the preference.
        final String key = "distanceUnitsNewValue";

        // The stored value equals the row index, so this case order must match the distance list
        // in UnitSettingsListener: Meter, Kilometer, Miles, Nautical Miles, Yard, Feet.
        switch (which) {
            case 0: // METERS
                MainActivity.distanceUnits = 0;
                editor.putInt(key, 0);
                break;
            case 1: // KILOMETERS
                MainActivity.distanceUnits = 1;
                editor.putInt(key, 1);
                break;
            case 2: // MILES
                MainActivity.distanceUnits = 2;
                editor.putInt(key, 2);
                break;
            case 3: // NAUTICAL MILES
                MainActivity.distanceUnits = 3;
                editor.putInt(key, 3);
                break;
            case 4: // YARDS
                MainActivity.distanceUnits = 4;
                editor.putInt(key, 4);
                break;
            case 5: // FEET
                MainActivity.distanceUnits = 5;
                editor.putInt(key, 5);
                break;
            // Any other index leaves both the static field and the preferences untouched. It does
            // not call apply and only closes the dialog.
            default:
                // Unknown item: nothing to save.
                dialog.dismiss();
                return;
        }

        // Apply the changes to the shared preferences.
        editor.apply();

        // Dismiss the dialog.
        dialog.dismiss();
    }
}

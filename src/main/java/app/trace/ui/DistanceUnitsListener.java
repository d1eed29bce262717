/*
 * Applies a distance unit chosen on the map screen. The clicked index 0–5 becomes the static
 * MainActivity.distanceUnits and is persisted under "distanceUnitsNewValue" through the editor
 * passed in. The map activity then reloads its trace so distances are redrawn. UnitsChoiceListener
 * builds this listener with the activity's prefs editor and six labels, Meter through Feet.
 */
package app.trace.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.evdeza.traceapp.MainActivity;
import com.evdeza.traceapp.MapsActivity;

public class DistanceUnitsListener implements DialogInterface.OnClickListener {
    public final MapsActivity mapsActivity;
    public final SharedPreferences.Editor editor;

    public DistanceUnitsListener(MapsActivity mapsActivity, SharedPreferences.Editor editor) {
        this.mapsActivity = mapsActivity;
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MapsActivity activity;
        // The index is stored directly as the unit code. With UnitsChoiceListener's list, tapping
        // "Nautical Miles" at index 3 stores 3. An index above 5 changes nothing.
        switch (which) {
            case 0:
                // The static field is updated before loadTrace, so the reload runs with the newly
                // chosen unit.
                MainActivity.distanceUnits = 0;
                editor.putInt("distanceUnitsNewValue", 0);
                // apply() updates memory immediately and writes to disk asynchronously.
                editor.apply();
                activity = mapsActivity;
                activity.loadTrace();
                break;
            case 1:
                MainActivity.distanceUnits = 1;
                editor.putInt("distanceUnitsNewValue", 1);
                editor.apply();
                activity = mapsActivity;
                activity.loadTrace();
                break;
            case 2:
                MainActivity.distanceUnits = 2;
                editor.putInt("distanceUnitsNewValue", 2);
                editor.apply();
                activity = mapsActivity;
                activity.loadTrace();
                break;
            case 3:
                MainActivity.distanceUnits = 3;
                editor.putInt("distanceUnitsNewValue", 3);
                editor.apply();
                activity = mapsActivity;
                activity.loadTrace();
                break;
            case 4:
                MainActivity.distanceUnits = 4;
                editor.putInt("distanceUnitsNewValue", 4);
                editor.apply();
                activity = mapsActivity;
                activity.loadTrace();
                break;
            case 5:
                MainActivity.distanceUnits = 5;
                editor.putInt("distanceUnitsNewValue", 5);
                editor.apply();
                activity = mapsActivity;
                activity.loadTrace();
                break;
        }
        // Closes the dialog after any index, even one the switch ignores, so a single tap both
        // selects and dismisses.
        dialog.dismiss();
    }
}

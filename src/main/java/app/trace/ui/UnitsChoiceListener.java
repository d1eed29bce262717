/*
 * Second level of the map screen's units menu. Index 0 opens a single-choice dialog of distance
 * units and index 1 one of area units, each preselected from the current static value in
 * MainActivity. A fresh editor from activity.prefs is handed to DistanceUnitsListener or
 * AreaUnitsSelectListener, which save the pick, reload the trace and close the dialog. Both
 * dialogs are shown through DialogHelper with outside-touch cancel enabled. Neither is built while
 * the activity is finishing.
 */
package app.trace.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.evdeza.traceapp.MainActivity;
import com.evdeza.traceapp.MapsActivity;
import com.evdeza.traceapp.R;

public class UnitsChoiceListener implements DialogInterface.OnClickListener {
    public final MapsActivity mapsActivity;

    public UnitsChoiceListener(MapsActivity mapsActivity) {
        this.mapsActivity = mapsActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MapsActivity activity;
        // Indexes other than 0 and 1 open nothing.
        switch (which) {
            case 0:
                activity = mapsActivity;
                // Skips building the dialog while the activity is finishing, because showing a
                // window for a finishing activity can throw.
                if (!activity.isFinishing()) {
                    SharedPreferences.Editor editor = activity.prefs.edit();
                    // Array position is the code DistanceUnitsListener stores, so the order must
                    // stay Meter 0, Kilometer 1, Miles 2, Nautical Miles 3, Yard 4, Feet 5.
                    CharSequence[] items = new String[]{"Meter", "Kilometer", "Miles", "Nautical Miles", "Yard", "Feet"};

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getString(R.string.select_distance_units));

                    // Preselect the current unit; unknown values fall back to the last entry
                    int checkedItem = 5;
                    // For example, distanceUnits 2 preselects Miles, while 5 or an unknown value
                    // such as 9 keeps the default 5, Feet. That is why code 5 needs no case.
                    switch (MainActivity.distanceUnits) {
                        case 0:
                            checkedItem = 0;
                            break;
                        case 4:
                            checkedItem = 4;
                            break;
                        case 1:
                            checkedItem = 1;
                            break;
                        case 2:
                            checkedItem = 2;
                            break;
                        case 3:
                            checkedItem = 3;
                            break;
                    }

                    // The listener gets the editor created above; it writes the pick through it
                    // and reloads the trace.
                    builder.setSingleChoiceItems(items, checkedItem, new DistanceUnitsListener(activity, editor));
                    // Passing true lets a touch outside close the dialog without calling the
                    // listener, so the unit stays as it was.
                    DialogHelper.showCancelableDialog(builder, true);
                }
                break;
            case 1:
                activity = mapsActivity;
                if (!activity.isFinishing()) {
                    SharedPreferences.Editor editor = activity.prefs.edit();
                    CharSequence[] items = new String[]{"Meter\u00b2", "Kilometer\u00b2", "Miles\u00b2", "Yard\u00b2", "Feet\u00b2", "Hectare", "Acre"};

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getString(R.string.select_area_units));

                    // Preselect the current unit; unknown values fall back to the last entry
                    int checkedItem = 6;
                    // For example, areaUnits 5 preselects Hectare, while 6 or any unknown value
                    // keeps the default 6, Acre.
                    switch (MainActivity.areaUnits) {
                        case 0:
                            checkedItem = 0;
                            break;
                        case 1:
                            checkedItem = 1;
                            break;
                        case 2:
                            checkedItem = 2;
                            break;
                        case 3:
                            checkedItem = 3;
                            break;
                        case 4:
                            checkedItem = 4;
                            break;
                        case 5:
                            checkedItem = 5;
                            break;
                    }

                    // The listener saves the chosen code, updates MainActivity.areaUnits and
                    // reloads the trace before closing the dialog.
                    builder.setSingleChoiceItems(items, checkedItem, new AreaUnitsSelectListener(activity, editor));
                    DialogHelper.showCancelableDialog(builder, true);
                }
                break;
        }
    }
}

/*
 * Applies an area unit chosen on the map screen. The clicked index 0–6 is written to the static
 * MainActivity.areaUnits and persisted under "areaUnitsNewValue", the same key
 * AreaUnitsNumberListener uses. Then MapsActivity.loadTrace runs so the displayed trace is rebuilt
 * with the new unit. UnitsChoiceListener creates this listener with a fresh editor from the
 * activity's prefs, after preselecting the current unit in the list.
 */
package app.trace.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.evdeza.traceapp.MainActivity;
import com.evdeza.traceapp.MapsActivity;

public class AreaUnitsSelectListener implements DialogInterface.OnClickListener {
    public final MapsActivity mapsActivity;
    public final SharedPreferences.Editor editor;

    public AreaUnitsSelectListener(MapsActivity mapsActivity, SharedPreferences.Editor editor) {
        this.mapsActivity = mapsActivity;
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MapsActivity activity;
        // Index and unit code are the same. With UnitsChoiceListener's labels, tapping index 5
        // stores 5 for Hectare and index 6 stores 6 for Acre.
        switch (which) {
            case 0:
                // The static field is set before loadTrace is called, so the reload starts only
                // after the new unit is in place.
                MainActivity.areaUnits = 0;
                editor.putInt("areaUnitsNewValue", 0);
                // apply() saves asynchronously, so loadTrace does not wait for the disk write.
                editor.apply();
                activity = mapsActivity;
                activity.loadTrace();
                break;
            case 1:
                MainActivity.areaUnits = 1;
                editor.putInt("areaUnitsNewValue", 1);
                editor.apply();
                activity = mapsActivity;
                activity.loadTrace();
                break;
            case 2:
                MainActivity.areaUnits = 2;
                editor.putInt("areaUnitsNewValue", 2);
                editor.apply();
                activity = mapsActivity;
                activity.loadTrace();
                break;
            case 3:
                MainActivity.areaUnits = 3;
                editor.putInt("areaUnitsNewValue", 3);
                editor.apply();
                activity = mapsActivity;
                activity.loadTrace();
                break;
            case 4:
                MainActivity.areaUnits = 4;
                editor.putInt("areaUnitsNewValue", 4);
                editor.apply();
                activity = mapsActivity;
                activity.loadTrace();
                break;
            case 5:
                MainActivity.areaUnits = 5;
                editor.putInt("areaUnitsNewValue", 5);
                editor.apply();
                activity = mapsActivity;
                activity.loadTrace();
                break;
            case 6:
                MainActivity.areaUnits = 6;
                editor.putInt("areaUnitsNewValue", 6);
                editor.apply();
                activity = mapsActivity;
                activity.loadTrace();
                break;
        }
        // An index outside 0–6 skips the update and the reload, but the dialog is still closed.
        dialog.dismiss();
    }
}

/*
 * Stores the area unit picked in a choice dialog. The clicked index becomes the shared static
 * MainActivity.areaUnits and is persisted through the editor passed in, and then the dialog
 * closes. No trace reload or view refresh is started from here, unlike AreaUnitsSelectListener,
 * which writes the same preference key.
 */
package app.trace.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.evdeza.traceapp.MainActivity;

public class AreaUnitsNumberListener implements DialogInterface.OnClickListener {
    public final SharedPreferences.Editor editor;

    public AreaUnitsNumberListener(MainActivity mainActivity, SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog index is the unit code itself, so the dialog's list order must match codes 0
        // through 6. Any other index leaves both the field and the preference unchanged.
        switch (which) {
            case 0:
                MainActivity.areaUnits = 0;
                editor.putInt("areaUnitsNewValue", 0);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the click handler does not block on storage.
                editor.apply();
                break;
            case 1:
                MainActivity.areaUnits = 1;
                editor.putInt("areaUnitsNewValue", 1);
                editor.apply();
                break;
            case 2:
                MainActivity.areaUnits = 2;
                editor.putInt("areaUnitsNewValue", 2);
                editor.apply();
                break;
            case 3:
                MainActivity.areaUnits = 3;
                editor.putInt("areaUnitsNewValue", 3);
                editor.apply();
                break;
            case 4:
                MainActivity.areaUnits = 4;
                editor.putInt("areaUnitsNewValue", 4);
                editor.apply();
                break;
            case 5:
                MainActivity.areaUnits = 5;
                editor.putInt("areaUnitsNewValue", 5);
                editor.apply();
                break;
            case 6:
                MainActivity.areaUnits = 6;
                editor.putInt("areaUnitsNewValue", 6);
                editor.apply();
                break;
        }
        // Runs for every index, including those the switch ignores, so one tap always closes the
        // dialog.
        dialog.dismiss();
    }
}

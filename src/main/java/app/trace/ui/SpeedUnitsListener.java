/*
 * Stores the chosen speed unit. Index 0–3 becomes the static MainActivity.speedUnits and is
 * written under "isSpeedUnitsValue". A single apply() then saves it, and the main activity's info
 * views are refreshed.
 */
package app.trace.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.evdeza.traceapp.MainActivity;

public class SpeedUnitsListener implements DialogInterface.OnClickListener {
    public final MainActivity mainActivity;
    public final SharedPreferences.Editor editor;

    public SpeedUnitsListener(MainActivity mainActivity, SharedPreferences.Editor editor) {
        this.mainActivity = mainActivity;
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each valid case only stages the value; saving and refreshing are shared after the
        // switch.
        switch (which) {
            case 0:
                MainActivity.speedUnits = 0;
                editor.putInt("isSpeedUnitsValue", 0);
                break;
            case 1:
                MainActivity.speedUnits = 1;
                editor.putInt("isSpeedUnitsValue", 1);
                break;
            case 2:
                MainActivity.speedUnits = 2;
                editor.putInt("isSpeedUnitsValue", 2);
                break;
            case 3:
                MainActivity.speedUnits = 3;
                editor.putInt("isSpeedUnitsValue", 3);
                break;
            // Other indexes just close the dialog and return, skipping the save and the refresh.
            default:
                dialog.dismiss();
                return;
        }
        // One apply() covers every valid case. The refresh follows the static update, so the views
        // show the new unit.
        editor.apply();
        MainActivity.updateInfoViews(this.mainActivity);
        dialog.dismiss();
    }
}

/*
 * Toggles metric elevation display. Index 0 sets the static MainActivity.useMetric to true and
 * index 1 sets it to false. Either choice is persisted as a boolean and followed by a refresh of
 * the main activity's info views.
 */
package app.trace.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.evdeza.traceapp.MainActivity;

public class ElevationMetricListener implements DialogInterface.OnClickListener {
    public final MainActivity mainActivity;
    public final SharedPreferences.Editor editor;

    public ElevationMetricListener(MainActivity mainActivity, SharedPreferences.Editor editor) {
        this.mainActivity = mainActivity;
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other index leaves the setting untouched, although the dialog is still dismissed.
        switch (which) {
            case 0:
                MainActivity.useMetric = true;
                editor.putBoolean("isElevationMetricValue", true);
                editor.apply();
                // The refresh runs after the static flag has changed, so the views are redrawn in
                // the chosen system.
                MainActivity.updateInfoViews(this.mainActivity);
                break;
            case 1:
                MainActivity.useMetric = false;
                editor.putBoolean("isElevationMetricValue", false);
                editor.apply();
                MainActivity.updateInfoViews(this.mainActivity);
                break;
        }
        dialog.dismiss();
    }
}

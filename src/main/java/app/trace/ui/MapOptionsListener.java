/*
 * Copies the two dialog checkboxes into the maps activity's showPoints and showMeasure flags and
 * redraws the trace. Nothing is written to preferences, so the choices last only as long as those
 * fields.
 */
package app.trace.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.evdeza.traceapp.MapsActivity;

public class MapOptionsListener implements DialogInterface.OnClickListener {

    public final MapsActivity activity;
    public final CheckBox firstCheckBox;
    public final CheckBox secondCheckBox;

    public MapOptionsListener(MapsActivity mapsActivity, CheckBox checkBox, CheckBox checkBox2) {
        this.activity = mapsActivity;
        this.firstCheckBox = checkBox;
        this.secondCheckBox = checkBox2;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Both flags are set before loadTrace, so a single redraw reflects both choices.
        activity.showPoints = firstCheckBox.isChecked();
        activity.showMeasure = secondCheckBox.isChecked();
        activity.loadTrace();
    }
}

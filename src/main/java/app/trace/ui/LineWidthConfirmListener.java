/*
 * Commits the line width staged on the maps activity when the dialog button is pressed. It saves
 * the width, makes it the active width, redraws the trace and closes the dialog.
 */
package app.trace.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.evdeza.traceapp.MapsActivity;

public class LineWidthConfirmListener implements DialogInterface.OnClickListener {
    public final MapsActivity activity;
    public final SharedPreferences.Editor prefsEditor;

    public LineWidthConfirmListener(MapsActivity mapsActivity, SharedPreferences.Editor editor) {
        this.activity = mapsActivity;
        this.prefsEditor = editor;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // pendingLineWidth holds the last seek bar position written by LineWidthSeekListener.
        // apply writes the lineWidthValue preference asynchronously.
        prefsEditor.putInt("lineWidthValue", activity.pendingLineWidth);
        prefsEditor.apply();
        activity.lineWidth = activity.pendingLineWidth;
        activity.loadTrace();
        dialogInterface.dismiss();
    }
}

/*
 * Runs when the trace name dialog is confirmed. The typed text goes into the static
 * MainActivity.currentTraceName before the duplicate check, so a rejected name also stays there.
 * The cursor and database are closed before the branch. A new name is then written to prefs under
 * currentTraceNameValue, and the trace is started only when location permission is already held.
 */
package app.trace.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.evdeza.traceapp.MainActivity;
import com.evdeza.traceapp.R;

/**
 * Confirms a new trace name. A name that already exists in trace_name_table is rejected and the
 * trace name dialog is offered again. Otherwise the name is stored and the trace starts.
 */
public class TraceNameConfirmListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final EditText textInput;

    public TraceNameConfirmListener(MainActivity activity, EditText textInput) {
        this.activity = activity;
        this.textInput = textInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.currentTraceName = textInput.getText().toString();
        SQLiteDatabase db = activity.database.getWritableDatabase();
        // The name is bound to the ? placeholder, so quotes in it cannot change the SQL.
        Cursor cursorError = db.rawQuery("SELECT * FROM trace_name_table WHERE TRACENAME =?", new String[]{MainActivity.currentTraceName});
        boolean dataError;
        // moveToFirst returns true when at least one row matches, so one or more matches mark the
        // name as a duplicate.
        if (cursorError.moveToFirst()) {
            dataError = true;
            while (cursorError.moveToNext()) {
                dataError = true;
            }
        } else {
            dataError = false;
        }
        cursorError.close();
        db.close();
        if (dataError == false) {
            SharedPreferences.Editor editor = activity.prefs.edit();
            editor.putString("currentTraceNameValue", MainActivity.currentTraceName);
            editor.apply();
            // Without permission, only the request is made; this listener starts no updates and
            // inserts no trace row.
            if (!activity.hasLocationPermission()) {
                activity.requestLocationPermission();
            } else {
                // With permission, location updates start, the trace row is inserted, and its
                // points are loaded and drawn, in that order.
                activity.locationService.requestLocationUpdates();
                activity.database.insertTrace(MainActivity.currentTraceName);
                MainActivity.loadTracePoints(activity);
                MainActivity.drawPolyline(activity);
            }
        } else {
            String msg = activity.getString(R.string.name_is_already_exist);
            // On a duplicate, OK reopens the trace name dialog and Cancel just closes the message.
            new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    MainActivity.showTraceNameDialog(activity);
                }
            }).setNegativeButton(activity.getString(R.string.cancel), null).create().show();
        }
        // The name dialog is dismissed in both branches.
        dialog.dismiss();
    }
}

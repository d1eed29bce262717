/*
 * Handles the action menu for one map record identified by recordId. Index 0 opens DetailActivity
 * for that record, and index 1 asks for confirmation before deleting it. On confirmation, each
 * non-null path in column 9 of the record's rows is deleted from storage and the record is removed
 * through dbHelper. The trace is reloaded only when at least one row was deleted. Other indexes do
 * nothing.
 */
package app.trace.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import com.evdeza.traceapp.DetailActivity;
import com.evdeza.traceapp.MapsActivity;
import com.evdeza.traceapp.R;

import java.io.File;

public class MapItemActionListener implements DialogInterface.OnClickListener {
    public final MapsActivity activity;
    public final String recordId;

    public MapItemActionListener(MapsActivity mapsActivity, String str) {
        this.activity = mapsActivity;
        this.recordId = str;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == 0) {
            Intent intent = new Intent(activity, DetailActivity.class);
            // The id is passed under the extra key "1", so DetailActivity must read it with that
            // same key.
            intent.putExtra("1", recordId);
            activity.startActivity(intent);
        } else if (i == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.confirmation));
            builder.setMessage(activity.getString(R.string.are_you_sure_to_permanently_delete));
            builder.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Remove files attached to the record before deleting it
                    Cursor cursorFindRecordsById = activity.dbHelper.getCoordinateById(recordId);
                    // The record's cursor is read and closed before the database row is deleted.
                    // Null values in column 9 are skipped.
                    if (cursorFindRecordsById.getCount() != 0) {
                        while (cursorFindRecordsById.moveToNext()) {
                            String data = cursorFindRecordsById.getString(9);
                            if (data != null) {
                                File file = new File(data);
                                // The result of File.delete is not checked, so a missing or
                                // undeletable file does not stop the record from being deleted.
                                file.delete();
                            }
                        }
                    }
                    cursorFindRecordsById.close();
                    // A count above zero is treated as success. Zero shows delete_failed and
                    // leaves the map as drawn.
                    if (activity.dbHelper.deleteCoordinateById(recordId) > 0) {
                        Toast.makeText(activity, activity.getString(R.string.data_deleted), Toast.LENGTH_LONG).show();
                        activity.loadTrace();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.delete_failed), Toast.LENGTH_LONG).show();
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }
}

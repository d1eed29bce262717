/*
 * Deletes the trace chosen in the options dialog once the user confirms, removing its trace row
 * and its coordinates from the database by name and, when the trace row was deleted, its entries
 * from the activity's five lists.
 */
package com.evdeza.traceapp;

import android.content.DialogInterface;
import android.widget.Toast;

public class TraceDeleteConfirmListener implements DialogInterface.OnClickListener {
    final private TraceOptionClickListener optionListener;

    public TraceDeleteConfirmListener(TraceOptionClickListener optionListener) {
        this.optionListener = optionListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The activity and the clicked position are reached through the option listener and its
        // item listener; the trace is identified by the activity's traceName, not by position.
        Integer rowData = optionListener.itemListener.activity.dbHelper.deleteTrace(optionListener.itemListener.activity.traceName);
        optionListener.itemListener.activity.dbHelper.deleteCoordinateByName(optionListener.itemListener.activity.traceName);
        // Success requires the trace row to be deleted; a trace with no points has no coordinates
        // to delete. Only then are the entries at the clicked position dropped from the lists.
        if (rowData > 0) {
            Toast.makeText(optionListener.itemListener.activity, optionListener.itemListener.activity.getString(R.string.data_deleted), Toast.LENGTH_LONG).show();
            // The same position is removed from all five lists so they stay aligned, then the
            // adapter is told to redraw.
            optionListener.itemListener.activity.traceNames.remove(optionListener.position);
            optionListener.itemListener.activity.traceStarts.remove(optionListener.position);
            optionListener.itemListener.activity.traceEnds.remove(optionListener.position);
            optionListener.itemListener.activity.pointCounts.remove(optionListener.position);
            optionListener.itemListener.activity.traceNotes.remove(optionListener.position);
            optionListener.itemListener.activity.adapter.notifyDataSetChanged();
        } else
            Toast.makeText(optionListener.itemListener.activity, optionListener.itemListener.activity.getString(R.string.delete_failed), Toast.LENGTH_LONG).show();
        // The dialog is dismissed on both success and failure.
        dialog.dismiss();
    }
}

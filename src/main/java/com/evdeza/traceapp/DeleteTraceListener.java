/*
 * Confirms deletion of the trace picked in the list. It deletes the trace row and its coordinate
 * rows by the activity's selectedTraceName. On success it drops the same index from the activity's
 * five parallel lists and refreshes the adapter. The TraceOptionsListener that created it supplies
 * both the activity and that index, and the index must match the selected trace's place in the
 * lists.
 */
package com.evdeza.traceapp;

import android.content.DialogInterface;
import android.widget.Toast;

public class DeleteTraceListener implements DialogInterface.OnClickListener {
    public final TraceOptionsListener traceOptionsListener;

    public DeleteTraceListener(TraceOptionsListener traceOptionsListener) {
        this.traceOptionsListener = traceOptionsListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity a = traceOptionsListener.itemListener.activity;

        // The coordinate rows are deleted whatever the trace delete returns, so the toast reflects
        // only the trace row.
        Integer deletedTrace = a.database.deleteTrace(a.selectedTraceName);
        a.database.deleteCoordinateByName(a.selectedTraceName);

        // The list is updated when the trace row was removed; a trace with no points has no
        // coordinates to delete.
        if (deletedTrace > 0) {
            Toast.makeText(traceOptionsListener.itemListener.activity, traceOptionsListener.itemListener.activity.getString(R.string.data_deleted), Toast.LENGTH_LONG).show();
            // All five lists are cut at the same index so they stay aligned with one another and
            // with the adapter.
            a.traceNames.remove(traceOptionsListener.position);
            a.traceStarts.remove(traceOptionsListener.position);
            a.traceEnds.remove(traceOptionsListener.position);
            a.traceCounts.remove(traceOptionsListener.position);
            a.traceNotes.remove(traceOptionsListener.position);
            a.traceAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(traceOptionsListener.itemListener.activity, traceOptionsListener.itemListener.activity.getString(R.string.delete_failed), Toast.LENGTH_LONG).show();
        }

        dialog.dismiss();
    }
}

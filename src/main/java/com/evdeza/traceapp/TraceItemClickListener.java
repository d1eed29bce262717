/*
 * Handles a tap on a trace row: copies the row's name and note text into the activity's traceName
 * and traceNote, then opens the options dialog, passing the tapped position on to
 * TraceOptionClickListener.
 */
package com.evdeza.traceapp;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public class TraceItemClickListener implements AdapterView.OnItemClickListener {
    final ListTraceActivity activity;

    public TraceItemClickListener(ListTraceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView textViewTraceName = view.findViewById(R.id.textViewTraceName);
        TextView textViewTraceNote = view.findViewById(R.id.textViewNoteContent);
        // Name and note are taken from the row's text views, so they match what the row shows.
        activity.traceName = textViewTraceName.getText().toString();
        activity.traceNote = textViewTraceNote.getText().toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.select_options));
        // The position is kept so a later delete can remove the same index from the activity's
        // lists.
        builder.setItems(activity.itemOptions, new TraceOptionClickListener(this, position));

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}

/*
 * Handles a tap on an item of the main trace list. It copies the name and note text shown in the
 * tapped row into the activity's selectedTraceName and selectedTraceNote, then opens a dialog of
 * the activity's traceOptions whose picks go to TraceOptionsListener.
 */
package com.evdeza.traceapp;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public class MainTraceItemClickListener implements AdapterView.OnItemClickListener {
    public final MainActivity activity;

    public MainTraceItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Name and note are read from the row's views, so a trace with no note gives an empty
        // selectedTraceNote.
        TextView textViewTraceName = view.findViewById(R.id.textViewTraceName);
        TextView textViewNote = view.findViewById(R.id.textViewNoteContent);
        activity.selectedTraceName = textViewTraceName.getText().toString();
        activity.selectedTraceNote = textViewNote.getText().toString();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(activity.getString(R.string.select_options));
        // TraceOptionsListener gets this listener, not the activity, along with the tapped
        // position in the adapter view.
        alertDialogBuilder.setItems(activity.traceOptions,
                new TraceOptionsListener(this, position));

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}

/*
 * Carries out the option picked for a trace in the row options dialog, working on the trace the
 * activity stored in traceName and traceNote. Options 0, 1 and 3 start other screens with the
 * trace name as the "traceName" extra, option 2 opens the export menu, option 4 asks for delete
 * confirmation and option 5 opens a note editor. The row position is stored here so
 * TraceDeleteConfirmListener can remove that index from the activity's lists after a confirmed
 * delete.
 */
package com.evdeza.traceapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;

import app.trace.ui.TraceListExportMenuListener;
import app.trace.ui.NoOpListDialogListener;
import app.trace.ui.TraceNameSaveListener;

public class TraceOptionClickListener implements DialogInterface.OnClickListener {
    final int position;
    final TraceItemClickListener itemListener;

    public TraceOptionClickListener(TraceItemClickListener itemListener, int position) {
        this.itemListener = itemListener;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent;
        AlertDialog.Builder builder;
        // The which values follow the order of activity.itemOptions; values outside 0 to 5 do
        // nothing.
        switch (which) {
            case 0:
                intent = new Intent(itemListener.activity, MapsActivity.class);
                intent.putExtra("traceName", itemListener.activity.traceName);
                itemListener.activity.startActivity(intent);
                break;
            case 1:
                intent = new Intent(itemListener.activity, ListActivity.class);
                intent.putExtra("traceName", itemListener.activity.traceName);
                itemListener.activity.startActivity(intent);

                break;
            case 2:
                ListTraceActivity activity = itemListener.activity;
                AlertDialog.Builder exportBuilder = new AlertDialog.Builder(activity);
                exportBuilder.setTitle(activity.getString(R.string.export_data));
                // Export choices go to TraceListExportMenuListener with the activity.
                exportBuilder.setItems(activity.exportOptions, new TraceListExportMenuListener(activity));
                AlertDialog exportDialog = exportBuilder.create();
                exportDialog.show();
                break;
            case 3:
                intent = new Intent(itemListener.activity, StatisticActivity.class);
                intent.putExtra("traceName", itemListener.activity.traceName);
                itemListener.activity.startActivity(intent);
                break;
            case 4:
                // A trace whose name equals MainActivity.currentTraceName, ignoring case, cannot
                // be deleted; only a toast is shown.
                if (itemListener.activity.traceName.equalsIgnoreCase(MainActivity.currentTraceName)) {
                    //stop user for delete active traces
                    Toast.makeText(itemListener.activity, itemListener.activity.getString(R.string.you_cannot_delete_active_trace), Toast.LENGTH_LONG).show();
                } else {
                    builder = new AlertDialog.Builder(itemListener.activity);
                    builder.setTitle(itemListener.activity.getString(R.string.confirmation));
                    builder.setMessage(itemListener.activity.getString(R.string.are_you_sure_to_permanently_delete));
                    // The positive button passes this listener on, so the confirm step can reach
                    // the activity and the clicked position.
                    builder.setPositiveButton(itemListener.activity.getString(R.string.yes), new TraceDeleteConfirmListener(this));
                    builder.setNegativeButton(itemListener.activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                break;
            case 5:
                //create or edit note
                String selectedName = itemListener.activity.traceName;
                String selectedNote = itemListener.activity.traceNote;
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(itemListener.activity);
                View dialogView = itemListener.activity.getLayoutInflater().inflate(R.layout.update_note, null);
                dialogBuilder.setView(dialogView);

                final EditText noteEditText = dialogView.findViewById(R.id.editTextNote);
                final TextInputLayout tilNewName = dialogView.findViewById(R.id.editText);
                // The layout's text input is relabelled with a fixed "Trace Note" hint.
                tilNewName.setHint("Trace Note");

                // The edit field is prefilled with the current note when there is one.
                if (selectedNote != null) {
                    noteEditText.setText(selectedNote);
                }
                dialogBuilder.setTitle(itemListener.activity.getString(R.string.create_edit_note));
                dialogBuilder.setPositiveButton(itemListener.activity.getString(R.string.save), new TraceNameSaveListener(itemListener.activity, noteEditText, selectedName));
                dialogBuilder.setNegativeButton(itemListener.activity.getString(R.string.cancel), new NoOpListDialogListener(itemListener.activity));
                AlertDialog mAlertDialog = dialogBuilder.create();
                mAlertDialog.show();
                break;
            default:
                break;
        }
    }
}

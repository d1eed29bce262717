/*
 * Acts on the option chosen for one trace in the main list. Indices 0, 1 and 3 open an activity
 * for the selected trace, and 2 opens the export list. Index 4 confirms a delete through
 * DeleteTraceListener, 5 resumes recording into the selected trace, and 6 edits its note. The
 * MainTraceItemClickListener passed in supplies the activity, and position is the trace's index in
 * the activity's parallel lists, which DeleteTraceListener removes by.
 */
package com.evdeza.traceapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;

import trace.NoteSaveListener;
import app.trace.ui.NoOpMainDialogListener;
import app.trace.ui.ExportDialogListener;

public class TraceOptionsListener implements DialogInterface.OnClickListener {
    public final MainTraceItemClickListener itemListener;
    /**
     * Index of the clicked row, kept so that a later delete removes the same entry from every
     * list.
     */
    public final int position;

    public TraceOptionsListener(MainTraceItemClickListener itemListener, int position) {
        this.itemListener = itemListener;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Set only by the cases that open an activity; dialog cases leave it null so nothing is
        // started at the end.
        Intent intent = null;
        switch (which) {
            case 0: {
                intent = new Intent(itemListener.activity, MapsActivity.class);
                break;
            }
            case 1: {
                intent = new Intent(itemListener.activity, ListActivity.class);
                break;
            }
            case 2: {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(itemListener.activity);
                alertDialogBuilder.setTitle(itemListener.activity.getString(R.string.export_data));
                // Export formats come from the activity's exportOptions, and the choice is handled
                // by ExportDialogListener.
                alertDialogBuilder.setItems(itemListener.activity.exportOptions,
                        new ExportDialogListener(itemListener.activity));
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                break;
            }
            case 3: {
                intent = new Intent(itemListener.activity, StatisticActivity.class);
                break;
            }
            case 4: {
                // The compare ignores case, so a selected name that differs from the recording
                // trace only in letter case is also refused.
                if (itemListener.activity.selectedTraceName.equalsIgnoreCase(MainActivity.currentTraceName)) {
                    Toast.makeText(itemListener.activity,
                            itemListener.activity.getString(R.string.you_cannot_delete_active_trace),
                            Toast.LENGTH_LONG).show();
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(itemListener.activity);
                    alertDialogBuilder.setTitle(itemListener.activity.getString(R.string.confirmation));
                    alertDialogBuilder.setMessage(itemListener.activity.getString(R.string.are_you_sure_to_permanently_delete));
                    alertDialogBuilder.setPositiveButton(itemListener.activity.getString(R.string.yes),
                            new DeleteTraceListener(this));
                    alertDialogBuilder.setNegativeButton(itemListener.activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
                break;
            }
            case 5: {
                // The selected trace becomes the recording target and is saved under the key
                // onCreate reads. If permission is missing, onRequestPermissionsResult starts
                // updates once it is granted.
                MainActivity.currentTraceName=itemListener.activity.selectedTraceName;
                SharedPreferences.Editor editor=itemListener.activity.prefs.edit();
                editor.putString("currentTraceNameValue", MainActivity.currentTraceName);
                editor.apply();
                if (!itemListener.activity.hasLocationPermission()) {
                    itemListener.activity.requestLocationPermission();
                } else {
                    itemListener.activity.locationService.requestLocationUpdates();
                }
                break;
            }
            case 6: {
                MainActivity activity = itemListener.activity;
                String traceName = activity.selectedTraceName;
                String note = activity.selectedTraceNote;

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                View alertLayout = activity.getLayoutInflater().inflate(R.layout.update_note, null);
                alertDialogBuilder.setView(alertLayout);

                EditText editText = alertLayout.findViewById(R.id.editTextNote);
                TextInputLayout textInputLayout = alertLayout.findViewById(R.id.editText);
                textInputLayout.setHint("Trace Note");
                // A note that reads "-" is not prefilled; a trace without a note arrives empty.
                if (note != null && !note.equals("-"))
                    editText.setText(note);

                alertDialogBuilder.setTitle(activity.getString(R.string.create_edit_note));

                alertDialogBuilder.setPositiveButton(activity.getString(R.string.save),
                        new NoteSaveListener(activity, editText, traceName));

                alertDialogBuilder.setNegativeButton(activity.getString(R.string.cancel),
                        new NoOpMainDialogListener(activity));

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                break;
            }
        }

        if (intent != null) {
            // Every opened activity receives the selected trace's name under the "traceName"
            // extra.
            intent.putExtra("traceName", itemListener.activity.selectedTraceName);
            itemListener.activity.startActivity(intent);
        }
    }
}

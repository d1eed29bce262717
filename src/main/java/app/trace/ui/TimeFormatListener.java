/*
 * Sets the time format used by the main activity. Index 0, 1 or 2 stores "GMT", "UTC" or "Default"
 * in the static MainActivity.timeFormat and in preferences under "timeFormatValue", then confirms
 * the change with a long toast.
 */
package app.trace.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.evdeza.traceapp.MainActivity;
import com.evdeza.traceapp.R;

public class TimeFormatListener implements DialogInterface.OnClickListener {
    public final MainActivity mainActivity;
    public final SharedPreferences.Editor editor;

    public TimeFormatListener(MainActivity mainActivity, SharedPreferences.Editor editor) {
        this.mainActivity = mainActivity;
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The preference holds the string itself, not the index, so a stored value is always one
        // of these three words.
        switch (which) {
            case 0:
                MainActivity.timeFormat = "GMT";
                editor.putString("timeFormatValue", "GMT");
                editor.apply();
                // The toast is the only feedback. Unlike the speed and elevation listeners, this
                // listener refreshes no views.
                Toast.makeText(mainActivity, mainActivity.getString(R.string.time_set_to_GMT), Toast.LENGTH_LONG).show();
                break;
            case 1:
                MainActivity.timeFormat = "UTC";
                editor.putString("timeFormatValue", "UTC");
                editor.apply();
                Toast.makeText(mainActivity, mainActivity.getString(R.string.time_set_to_UTC), Toast.LENGTH_LONG).show();
                break;
            case 2:
                MainActivity.timeFormat = "Default";
                editor.putString("timeFormatValue", "Default");
                editor.apply();
                Toast.makeText(mainActivity, mainActivity.getString(R.string.time_set_to_Default), Toast.LENGTH_LONG).show();
                break;
        }
        // Any other index changes nothing, but the dialog still closes.
        dialog.dismiss();
    }
}

/*
 * Opens the main activity's WKT input dialog from the active-CRS dialog's WKT button, then
 * dismisses the dialog that was clicked.
 */
package app.trace.ui;

import android.content.DialogInterface;

import com.evdeza.traceapp.MainActivity;

public class MainResetListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public MainResetListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        MainActivity.showWktDialog(activity);
        dialogInterface.dismiss();
    }
}

/*
 * Reopens the WKT input dialog from the unsupported-CRS warning raised by MainWktInputListener,
 * then dismisses that warning so another string can be entered.
 */
package app.trace.ui;

import android.content.DialogInterface;

import com.evdeza.traceapp.MainActivity;

public class MainWarningResetListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public MainWarningResetListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        MainActivity.showWktDialog(activity);
        dialogInterface.dismiss();
    }
}

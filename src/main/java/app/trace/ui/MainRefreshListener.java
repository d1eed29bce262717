/*
 * Asks the main activity to show its CRS dialog again and closes the clicked dialog. showCrsDialog
 * is called before dismiss.
 */
package app.trace.ui;

import android.content.DialogInterface;

import com.evdeza.traceapp.MainActivity;

public class MainRefreshListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public MainRefreshListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.showCrsDialog();
        dialogInterface.dismiss();
    }
}

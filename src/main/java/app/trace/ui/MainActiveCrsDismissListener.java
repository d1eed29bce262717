/*
 * Closes the active-CRS information dialog when its OK button is pressed, as set up by
 * MainCrsOptionListener. The constructor argument is not stored.
 */
package app.trace.ui;

import android.content.DialogInterface;

import com.evdeza.traceapp.MainActivity;

public class MainActiveCrsDismissListener implements DialogInterface.OnClickListener {

    public MainActiveCrsDismissListener(MainActivity mainActivity) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

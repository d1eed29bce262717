/*
 * Cancel handler for a CRS warning dialog on the main screen; any click just dismisses the dialog.
 */
package app.trace.ui;

import android.content.DialogInterface;

import com.evdeza.traceapp.MainActivity;

public class MainCrsWarningCancelListener implements DialogInterface.OnClickListener {
    public MainCrsWarningCancelListener(MainActivity mainActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

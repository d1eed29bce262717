/*
 * Button handler for CRS list dialogs that only dismisses the dialog, whatever button index it
 * receives.
 */
package app.trace.ui;

import android.content.DialogInterface;

import com.evdeza.traceapp.ListCRSActivity;

public class CrsDismissListener implements DialogInterface.OnClickListener {
    public CrsDismissListener(ListCRSActivity listCRSActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

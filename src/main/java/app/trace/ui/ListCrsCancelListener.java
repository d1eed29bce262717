/*
 * Closes the dialog whose button was pressed. The ListCRSActivity passed to the constructor is not
 * kept.
 */
package app.trace.ui;

import android.content.DialogInterface;

import com.evdeza.traceapp.ListCRSActivity;

public class ListCrsCancelListener implements DialogInterface.OnClickListener {

    public ListCrsCancelListener(ListCRSActivity listCRSActivity) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

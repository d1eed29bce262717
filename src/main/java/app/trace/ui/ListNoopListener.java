/*
 * A dialog button handler with an empty body. The AlertDialog's own dismissal after the press is
 * the only effect.
 */
package app.trace.ui;

import android.content.DialogInterface;

import com.evdeza.traceapp.ListActivity;

public class ListNoopListener implements DialogInterface.OnClickListener {

    public ListNoopListener(ListActivity listActivity) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}

/*
 * Click handler that closes its dialog, whichever button fires it, and does nothing else.
 */
package app.trace.ui;

import android.content.DialogInterface;

import com.evdeza.traceapp.ListActivity;

public class ListDismissListener implements DialogInterface.OnClickListener {

	public ListDismissListener(ListActivity activity) {}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}

}

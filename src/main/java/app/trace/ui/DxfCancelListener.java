/*
 * Dismisses the dialog whose button was clicked, whatever the button id, and does nothing more.
 */
package app.trace.ui;

import android.content.DialogInterface;

import com.evdeza.traceapp.ListTraceActivity;

public class DxfCancelListener implements DialogInterface.OnClickListener {

	public DxfCancelListener(ListTraceActivity activity) {}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}

}

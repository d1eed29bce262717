/*
 * Click handler for the main screen that closes its dialog, whichever button fires it.
 */
package app.trace.ui;

import android.content.DialogInterface;

import com.evdeza.traceapp.MainActivity;

public class MainDismissListener implements DialogInterface.OnClickListener {

	public MainDismissListener(MainActivity activity) {}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}

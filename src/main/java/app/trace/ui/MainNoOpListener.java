/*
 * Dialog click handler for the main screen whose onClick does nothing, whichever button fires it.
 */
package app.trace.ui;

import android.content.DialogInterface;

import com.evdeza.traceapp.MainActivity;

public class MainNoOpListener implements DialogInterface.OnClickListener {

	public MainNoOpListener(MainActivity activity) {}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Do nothing
	}

}

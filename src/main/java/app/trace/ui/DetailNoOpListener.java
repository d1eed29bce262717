/*
 * Dialog click handler for the detail screen whose onClick does nothing, whichever button fires
 * it.
 */
package app.trace.ui;

import android.content.DialogInterface;

import com.evdeza.traceapp.DetailActivity;

public class DetailNoOpListener implements DialogInterface.OnClickListener {

	public DetailNoOpListener(DetailActivity activity) {}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Do nothing
	}
}

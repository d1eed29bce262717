/*
 * Item index 0 opens MapsActivity's colour picker and 1 opens its line-width dialog; any other
 * index does nothing.
 */
package app.trace.ui;

import android.content.DialogInterface;

import com.evdeza.traceapp.MapsActivity;

/**
 * Runs the MapsActivity action for the chosen dialog item.
 */
public class MapsChoiceListener implements DialogInterface.OnClickListener {

	public final MapsActivity activity;

	public MapsChoiceListener(MapsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0 :
				MapsActivity.showColorPicker(activity);
				break;
			case 1 :
				MapsActivity.showLineWidthDialog(activity);
				break;
		}
	}

}

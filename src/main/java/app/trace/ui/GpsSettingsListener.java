/*
 * Confirm handler for the GPS settings dialog: it parses the typed update interval and minimum
 * displacement and, when both are valid, stores them in static MainActivity fields and in shared
 * preferences, then shows a toast.
 */
package app.trace.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import com.evdeza.traceapp.MainActivity;
import com.evdeza.traceapp.R;

public class GpsSettingsListener implements DialogInterface.OnClickListener {

	public final MainActivity activity;
	public final EditText gpsIntervalInput;
	public final EditText gpsDisplacementInput;
	public final SharedPreferences.Editor editor;

	public GpsSettingsListener(MainActivity activity, EditText gpsIntervalInput, EditText gpsDisplacementInput, SharedPreferences.Editor editor) {
		this.activity = activity;
		this.gpsIntervalInput = gpsIntervalInput;
		this.gpsDisplacementInput = gpsDisplacementInput;
		this.editor = editor;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Empty or non-numeric input shows the wrong-input message, as a negative value does.
		// Zero is accepted.
		long interval, displacement;
		try {
			interval = Long.parseLong(gpsIntervalInput.getText().toString());
			displacement = Long.parseLong(gpsDisplacementInput.getText().toString());
		} catch (NumberFormatException e) {
			// If either field fails to parse, both are set to -1, so the single check below
			// rejects the pair together.
			interval = displacement = -1;
		}
		if (interval >= 0 && displacement >= 0) {
			// The values are stored only as a pair, and the toast then shows the restart_gps
			// message.
			MainActivity.gpsIntervalMillis = interval;
			MainActivity.gpsDisplacementMeters = displacement;
			editor.putLong("gpsIntervalValue", interval);
			editor.putLong("gpsDisplacementValue", displacement);
			editor.apply();
			Toast.makeText(activity, activity.getString(R.string.restart_gps), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity, activity.getString(R.string.wrong_input_number), Toast.LENGTH_LONG).show();
		}

	}

}

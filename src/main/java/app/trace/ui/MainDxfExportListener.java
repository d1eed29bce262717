/*
 * Closes the DXF export dialog, then calls MainActivity.createDocument for "fileName.dxf", passing
 * 171 when the spinner reads "Active / Selected CRS" and 17 otherwise.
 */
package app.trace.ui;

import android.content.DialogInterface;
import android.widget.Spinner;

import com.evdeza.traceapp.MainActivity;

public class MainDxfExportListener implements DialogInterface.OnClickListener {

	public final MainActivity activity;
	public final Spinner crsSpinner;

	public MainDxfExportListener(MainActivity activity, Spinner crsSpinner) {
		this.activity = activity;
		this.crsSpinner = crsSpinner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The comparison is exact and case-sensitive against the spinner item's text.
		if (crsSpinner.getSelectedItem().toString().equals("Active / Selected CRS"))
			MainActivity.createDocument(activity, "fileName.dxf", 171);
		else
			MainActivity.createDocument(activity, "fileName.dxf", 17);
	}

}

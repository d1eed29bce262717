/*
 * Dispatches the export menu on the map screen. Indexes 0, 1, 2 and 4 pass a suggested file name
 * and a request code to MapsActivity.createDocument. Index 3 instead builds a DXF dialog: a
 * coordinate-system spinner filled from activity.crsItems, a warning that
 * ExportCrsSelectionListener shows or hides, and Save/Cancel buttons. Any other index does
 * nothing.
 */
package app.trace.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdeza.traceapp.MainActivity;
import com.evdeza.traceapp.MapsActivity;
import com.evdeza.traceapp.R;

import java.util.Objects;

public class ExportMenuListener implements DialogInterface.OnClickListener {
    public final MapsActivity mapsActivity;

    public ExportMenuListener(MapsActivity mapsActivity) {
        this.mapsActivity = mapsActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AlertDialog.Builder exportCrsAd;
        switch (which) {
            case 0:
                // Each format passes its own code along with a default name: KML 14, CSV 15, GPX
                // 16 and JSON 18.
                MapsActivity.createDocument(this.mapsActivity, "fileName.kml", 14);
                return;
            case 1:
                MapsActivity.createDocument(this.mapsActivity, "fileName.csv", 15);
                return;
            case 2:
                MapsActivity.createDocument(this.mapsActivity, "fileName.gpx", 16);
                return;
            case 3:
                MapsActivity activity = mapsActivity;
                Objects.requireNonNull(activity);

                exportCrsAd = new AlertDialog.Builder(activity);
                // Inflated with a null parent, so the layout joins the dialog only through
                // setView.
                View view = activity.getLayoutInflater().inflate(R.layout.custom_dialog_export_crs, null);
                exportCrsAd.setView(view);
                exportCrsAd.setTitle(activity.getString(R.string.export_to_dxf));

                ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                        android.R.layout.simple_spinner_item, activity.crsItems);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                Spinner spinner = view.findViewById(R.id.spinner_coordinates);
                spinner.setAdapter(adapter);
                // The selection listener receives the whole inflated view, so it can find the
                // warning text, which sits outside the spinner.
                spinner.setOnItemSelectedListener(new ExportCrsSelectionListener(activity, view));

                TextView txtExportHeader = view.findViewById(R.id.text_header);
                txtExportHeader.setText(activity.getString(R.string.export_bufferoverlay_to_dxf_content));

                TextView txtExportWarning = view.findViewById(R.id.text_crsexportwarning);
                // The warning ends with the current MainActivity.crsCode, read once when the
                // dialog is built.
                txtExportWarning.setText(activity.getString(R.string.export_to_dxf_notes) + MainActivity.crsCode);

                // The Save handler receives the spinner itself, so it can read the selected CRS at
                // click time.
                exportCrsAd.setPositiveButton(activity.getString(R.string.save), new MapDxfExportListener(activity, spinner));
                exportCrsAd.setNegativeButton(activity.getString(R.string.cancel), new DismissDialogListener(activity));
                exportCrsAd.create().show();
                return;
            case 4:
                MapsActivity.createDocument(this.mapsActivity, "fileName.json", 18);
                break;
        }
    }
}

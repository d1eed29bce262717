/*
 * Acts on a choice from the list activity's export menu, chosen by item index. Indexes 0, 1, 2 and
 * 4 call ListActivity.startCreateDocument with a default KML, CSV, GPX or JSON file name and a
 * distinct integer. Index 3 builds a DXF export dialog instead, and any other index does nothing.
 * The DXF dialog connects its spinner, warning text and buttons to ExportSpinnerListener,
 * ListExportListener and ListDismissListener.
 */
package app.trace.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdeza.traceapp.ListActivity;
import com.evdeza.traceapp.MainActivity;
import com.evdeza.traceapp.R;

public class ListExportMenuListener implements DialogInterface.OnClickListener {
    public final ListActivity activity;

    public ListExportMenuListener(ListActivity listActivity) {
        this.activity = listActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == 0) {
            ListActivity.startCreateDocument(activity, "fileName.kml", 14);
        } else if (i == 1) {
            ListActivity.startCreateDocument(activity, "fileName.csv", 15);
        } else if (i == 2) {
            ListActivity.startCreateDocument(activity, "fileName.gpx", 16);
        } else if (i != 3) {
            if (i == 4) {
                ListActivity.startCreateDocument(activity, "fileName.json", 18);
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Inflated with a null parent because the AlertDialog supplies its own container. The
            // same view is handed to ExportSpinnerListener so it can find the warning text.
            View inflate = activity.getLayoutInflater().inflate(R.layout.custom_dialog_export_crs, null);
            builder.setView(inflate);
            builder.setTitle(activity.getString(R.string.export_to_dxf));
            // The spinner lists activity.crsOptions. Selecting index 1 reveals the warning text
            // set below, and index 0 hides it.
            ArrayAdapter arrayAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, activity.crsOptions);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner spinner = (Spinner) inflate.findViewById(R.id.spinner_coordinates);
            spinner.setAdapter(arrayAdapter);
            spinner.setOnItemSelectedListener(new ExportSpinnerListener(activity, inflate));
            ((TextView) inflate.findViewById(R.id.text_header)).setText(activity.getString(R.string.export_bufferoverlay_to_dxf_content));
            ((TextView) inflate.findViewById(R.id.text_crsexportwarning)).setText(activity.getString(R.string.export_to_dxf_notes) + MainActivity.crsCode);
            // ListExportListener is given the spinner itself rather than a position, so the choice
            // used is whatever is selected when Save is pressed.
            builder.setPositiveButton(activity.getString(R.string.save), new ListExportListener(activity, spinner));
            builder.setNegativeButton(activity.getString(R.string.cancel), new ListDismissListener(activity));
            builder.create().show();
        }
    }
}

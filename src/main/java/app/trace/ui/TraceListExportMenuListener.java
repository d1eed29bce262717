/*
 * Turns a pick in the trace-list export menu into a document-creation request, or, for DXF, into a
 * second dialog that asks which CRS to export in. Menu indexes 0 to 4 select KML, CSV, GPX, DXF
 * and JSON, and any other index does nothing. The DXF dialog pairs a CRS spinner with
 * CrsWarningListener, which hides the CRS warning at position 0 and shows it at position 1.
 */
package app.trace.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdeza.traceapp.ListTraceActivity;
import com.evdeza.traceapp.MainActivity;
import com.evdeza.traceapp.R;

public class TraceListExportMenuListener implements DialogInterface.OnClickListener {
    public final ListTraceActivity activity;

    // Constructor to inject dependencies
    public TraceListExportMenuListener(ListTraceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // Request codes: 14 KML, 15 CSV, 16 GPX, 18 JSON
        switch (item) {
            case 0:
                ListTraceActivity.startCreateDocument(activity, "fileName.kml", 14);
                break;
            case 1:
                ListTraceActivity.startCreateDocument(activity, "fileName.csv", 15);
                break;
            case 2:
                ListTraceActivity.startCreateDocument(activity, "fileName.gpx", 16);
                break;
            case 3:
                // DXF has no fixed request code here: DxfExportListener picks 171 when the spinner
                // text is exactly "Active / Selected CRS" and 17 otherwise, both with the name
                // fileName.dxf.
                exportToDxf();
                break;
            case 4:
                ListTraceActivity.startCreateDocument(activity, "fileName.json", 18);
                break;
        }
    }

    /**
     * Handles the logic for showing the DXF export dialog.
     */
    private void exportToDxf() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_dialog_export_crs, null);
        builder.setView(dialogView);
        builder.setTitle(activity.getString(R.string.export_to_dxf));

        ArrayAdapter arrayAdapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_item, activity.crsOptions);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner sItems = dialogView.findViewById(R.id.spinner_coordinates);
        sItems.setAdapter(arrayAdapter);
        // The warning listener looks up the warning view inside dialogView, so it must receive
        // this inflated layout rather than the activity's own view.
        sItems.setOnItemSelectedListener(new CrsWarningListener(activity, dialogView));

        TextView contentTextView = dialogView.findViewById(R.id.text_header);
        contentTextView.setText(activity.getString(R.string.export_bufferoverlay_to_dxf_content));

        TextView crsWarningTextView = dialogView.findViewById(R.id.text_crsexportwarning);
        // String concatenation turns a null crsCode into the text "null" after the notes.
        crsWarningTextView.setText(activity.getString(R.string.export_to_dxf_notes) + MainActivity.crsCode);

        // The listener keeps the spinner itself and reads its selected item only when Save is
        // pressed, so the CRS picked last is the one exported.
        builder.setPositiveButton(activity.getString(R.string.save), new DxfExportListener(activity, sItems));
        builder.setNegativeButton(activity.getString(R.string.cancel), new DxfCancelListener(activity));
        builder.create().show();
    }
}

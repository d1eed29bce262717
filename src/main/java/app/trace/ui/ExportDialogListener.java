/*
 * Handles a choice in an export format list through the item index. Items 0, 1, 2 and 4 call
 * MainActivity.createDocument with a default file name and a distinct integer argument (14, 15,
 * 16, 18). Item 3 builds a second dialog instead. That dialog fills a spinner from the activity's
 * exportCrsOptions and lets SpinnerWarningListener show or hide the warning text. It appends
 * MainActivity.crsCode to the note and wires save to MainDxfExportListener and cancel to
 * MainDismissListener.
 */
package app.trace.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdeza.traceapp.MainActivity;
import com.evdeza.traceapp.R;

public class ExportDialogListener implements DialogInterface.OnClickListener {
    /**
     * Used for the layout inflater, string resources, the CRS option list and as the dialog
     * context.
     */
    public final MainActivity activity;

    public ExportDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // which is the tapped item's position; any value outside 0 to 4 matches no case and does
        // nothing.
        switch (which)
        {
            case 0:
                MainActivity.createDocument(this.activity, "fileName.kml", 14);
                break;
            case 1:
                MainActivity.createDocument(this.activity, "fileName.csv", 15);
                break;
            case 2:
                MainActivity.createDocument(this.activity, "fileName.gpx", 16);
                break;
            // DXF does not create the document at once: it first opens a dialog to choose the
            // export CRS, and the save button hands the spinner to MainDxfExportListener.
            case 3:
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View exportView = activity.getLayoutInflater().inflate(R.layout.custom_dialog_export_crs, null);
                builder.setView(exportView);
                builder.setTitle(activity.getString(R.string.export_to_dxf));
                // Spinner positions follow the order of exportCrsOptions, and
                // SpinnerWarningListener acts only on positions 0 and 1.
                ArrayAdapter<String> dataAdapterExport2 = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, activity.exportCrsOptions);
                dataAdapterExport2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                Spinner spinnerCRSExport = exportView.findViewById(R.id.spinner_coordinates);
                spinnerCRSExport.setAdapter(dataAdapterExport2);
                spinnerCRSExport.setOnItemSelectedListener(new SpinnerWarningListener(activity, exportView));
                TextView text_header = exportView.findViewById(R.id.text_header);
                text_header.setText(activity.getString(R.string.export_bufferoverlay_to_dxf_content));
                TextView textcrsExportWarning = exportView.findViewById(R.id.text_crsexportwarning);
                // The resource text is followed directly by the current crsCode with no separator
                // added.
                String text = (activity.getString(R.string.export_to_dxf_notes) + MainActivity.crsCode);
                textcrsExportWarning.setText(text);
                // The spinner itself is passed, so the save listener can read whatever is selected
                // when save is pressed.
                builder.setPositiveButton(activity.getString(R.string.save), new MainDxfExportListener(activity, spinnerCRSExport));
                builder.setNegativeButton(activity.getString(R.string.cancel), new MainDismissListener(activity));
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;
            case 4:
                MainActivity.createDocument(this.activity, "fileName.json", 18);
                break;
        }
    }
}

package app.trace.ui;

import android.content.DialogInterface;
import android.widget.Spinner;

import com.evdeza.traceapp.ListTraceActivity;

/**
 * A DialogInterface.OnClickListener for handling the "Save" action in the
 * DXF CRS selection dialog. It decides which CRS to use for the export
 * based on the user's spinner selection and then initiates the file creation.
 */
public class DxfExportListener implements DialogInterface.OnClickListener {

    /**
     * This is built by TraceListExportMenuListener.exportToDxf together with that dialog's CRS spinner.
     */
    public final ListTraceActivity activity;
    public final Spinner spinner;

    /**
     * Constructor for DxfExportListener.
     *
     * @param activity The ListTraceActivity context.
     * @param spinner  The spinner containing the CRS options.
     */
    public DxfExportListener(ListTraceActivity activity, Spinner spinner) {
        this.activity = activity;
        this.spinner = spinner;
    }

    /**
     * Called when the positive button ("Save") is clicked.
     *
     * @param dialog The dialog that received the click.
     * @param which  The button that was clicked (ignored).
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismiss the current dialog.
        dialog.dismiss();

        // Get the text of the currently selected item from the spinner.
        String selectedCrsOption = spinner.getSelectedItem().toString();

        // The choice depends on the exact label text, not the position. Any other label, including
        // a reworded one, yields 17.
        int requestCode;

        // Check if the user selected the active/selected CRS option.
        if (selectedCrsOption.equals("Active / Selected CRS")) {
            // 171 marks an export in the active CRS. It stays distinct from 17 and from the menu
            // codes 14, 15, 16 and 18.
            requestCode = 171;
        } else {
            // Otherwise, use the other CRS option.
            requestCode = 17;
        }

        // Start the file creation process with the determined request code.
        ListTraceActivity.startCreateDocument(activity, "fileName.dxf", requestCode);
    }
}

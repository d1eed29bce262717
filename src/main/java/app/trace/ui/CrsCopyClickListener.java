/*
 * Button handler in the CRS list that opens the WKT dialog for the activity's currently selected
 * code, prefixed with "EPSG:", and then closes the dialog.
 */
package app.trace.ui;

import android.content.DialogInterface;

import com.evdeza.traceapp.ListCRSActivity;

public class CrsCopyClickListener implements DialogInterface.OnClickListener {
    public final ListCRSActivity crsListActivity;

    public CrsCopyClickListener(ListCRSActivity crsListActivity) {
        this.crsListActivity = crsListActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // selectedCode is read at click time, so it reflects the latest selection.
        ListCRSActivity.showWktDialog(crsListActivity, "EPSG:" + crsListActivity.selectedCode);
        dialog.dismiss();
    }
}

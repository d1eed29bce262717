/*
 * Sets the trace list's searchMode to the clicked index, 0 or 1, and closes the dialog. The value
 * is not saved to preferences, and no list refresh is started here.
 */
package app.trace.ui;

import android.content.DialogInterface;

import com.evdeza.traceapp.ListTraceActivity;

public class TraceOrderListener implements DialogInterface.OnClickListener {
    public final ListTraceActivity traceListActivity;

    public TraceOrderListener(ListTraceActivity traceListActivity) {
        this.traceListActivity = traceListActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Other indexes leave searchMode unchanged.
        switch (which) {
            case 0:
                traceListActivity.searchMode = 0;
                break;
            case 1:
                traceListActivity.searchMode = 1;
                break;
        }
        dialog.dismiss();
    }
}

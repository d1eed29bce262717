/*
 * Dialog click listener that does nothing; its constructor ignores the ListTraceActivity it is
 * given.
 */
package app.trace.ui;

import android.content.DialogInterface;

import com.evdeza.traceapp.ListTraceActivity;

public class NoOpListDialogListener implements DialogInterface.OnClickListener {
    public NoOpListDialogListener(ListTraceActivity context) {}
    @Override
    public void onClick(DialogInterface d, int w) {}
}

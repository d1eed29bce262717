package app.trace.ui;

import android.content.DialogInterface;

import com.evdeza.traceapp.MapsActivity;

/**
 * A generic listener that dismisses the dialog it's attached to.
 * Used for "Cancel" buttons in dialogs.
 */
public class DismissDialogListener implements DialogInterface.OnClickListener {

    /**
     * Constructor for DismissDialogListener.
     *
     * @param activity The activity context (unused).
     */
    public DismissDialogListener(MapsActivity activity) {
    }

    /**
     * Called when a dialog button is clicked.
     *
     * @param dialog The dialog that received the click.
     * @param which  The button that was clicked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This listener's only purpose is to dismiss the dialog.
        dialog.dismiss();
    }
}

/*
 * Builds and shows an AlertDialog, letting the caller decide whether a touch outside it cancels
 * the dialog.
 */
package app.trace.ui;

import android.app.AlertDialog;

public final class DialogHelper {

    public static void showCancelableDialog(AlertDialog.Builder builder, boolean cancelable) {
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }
}

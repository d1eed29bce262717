/*
 * Asks the list activity to request the permissions in the given list when the dialog button is
 * pressed.
 */
package app.trace.ui;

import android.content.DialogInterface;

import com.evdeza.traceapp.ListActivity;

import java.util.List;

public class ListPermissionListener implements DialogInterface.OnClickListener {
    public final ListActivity activity;
    public final List items;

    public ListPermissionListener(ListActivity listActivity, List permissions) {
        this.activity = listActivity;
        this.items = permissions;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // The list must hold only Strings, or toArray into a String array throws
        // ArrayStoreException. The result reaches the activity's onRequestPermissionsResult with
        // request code 10.
        activity.requestPermissions((String[]) items.toArray(new String[items.size()]), 10);
    }
}

/*
 * On a dialog button click, copies the stored raw permission list into a String array and passes
 * it to the activity's requestPermissions with the integer 10.
 */
package app.trace.ui;

import android.content.DialogInterface;

import com.evdeza.traceapp.DetailActivity;

import java.util.List;

public class PermissionRequestListener implements DialogInterface.OnClickListener
{
    public final DetailActivity activity;
    public final List permissions;

    public PermissionRequestListener(DetailActivity activity, List permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The list is read at click time, and every element must be a String or toArray throws
        // ArrayStoreException.
        activity.requestPermissions(
                (String[]) permissions.toArray(new String[permissions.size()]), 10);
    }
}

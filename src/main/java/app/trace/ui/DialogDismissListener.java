/*
 * Dialog click listener that dismisses the dialog for any button index it receives; the activity
 * argument is not stored.
 */
package app.trace.ui;

import android.content.DialogInterface;

import com.evdeza.traceapp.MainActivity;

public class DialogDismissListener implements DialogInterface.OnClickListener
{
    public DialogDismissListener(MainActivity mainActivity)
    {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }
}

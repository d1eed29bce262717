/*
 * Dialog click listener whose onClick takes no action; the constructor keeps nothing from the
 * activity.
 */
package app.trace.ui;

import android.content.DialogInterface;

import com.evdeza.traceapp.DetailActivity;

public class DetailDismissListener implements DialogInterface.OnClickListener
{
    public DetailDismissListener(DetailActivity detailActivity)
    {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

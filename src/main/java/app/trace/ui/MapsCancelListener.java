/*
 * Closes the dialog whose button was pressed on the maps screen. The activity passed to the
 * constructor is not stored.
 */
package app.trace.ui;

import android.content.DialogInterface;

import com.evdeza.traceapp.MapsActivity;

public class MapsCancelListener implements DialogInterface.OnClickListener {

    public MapsCancelListener(MapsActivity mapsActivity) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

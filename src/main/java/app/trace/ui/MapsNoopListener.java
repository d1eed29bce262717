/*
 * A dialog button handler with an empty body. Any closing comes from the AlertDialog's own
 * handling of the press.
 */
package app.trace.ui;

import android.content.DialogInterface;

import com.evdeza.traceapp.MapsActivity;

public class MapsNoopListener implements DialogInterface.OnClickListener {

    public MapsNoopListener(MapsActivity mapsActivity) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}

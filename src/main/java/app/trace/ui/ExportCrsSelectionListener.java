/*
 * Shows or hides the CRS export warning in the DXF export dialog as the coordinate spinner
 * changes. It looks up the warning in the inflated dialog layout it was given.
 */
package app.trace.ui;

import android.view.View;
import android.widget.AdapterView;

import com.evdeza.traceapp.MapsActivity;
import com.evdeza.traceapp.R;

public class ExportCrsSelectionListener implements AdapterView.OnItemSelectedListener {
    public final View view;

    public ExportCrsSelectionListener(MapsActivity context, View view) {
        this.view = view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 hides the warning and position 1 shows it; other positions leave its
        // visibility as it is. this.view is the dialog layout, not the spinner row passed in as
        // view.
        switch (position) {
            case 0:
                this.view.findViewById(R.id.text_crsexportwarning).setVisibility(View.GONE);
                break;
            case 1:
                this.view.findViewById(R.id.text_crsexportwarning).setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

/*
 * Shows or hides the CRS export warning inside an inflated dialog view as the user picks spinner
 * entries. It keeps that view so the warning text can be found again on each selection.
 */
package app.trace.ui;

import android.view.View;
import android.widget.AdapterView;

import com.evdeza.traceapp.ListActivity;
import com.evdeza.traceapp.R;

public class ExportSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final View rootView;

    public ExportSpinnerListener(ListActivity listActivity, View view) {
        this.rootView = view;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // Position 0 hides the warning and frees its layout space, and position 1 shows it. Any
        // other position leaves the current visibility as it is.
        if (i == 0) {
            this.rootView.findViewById(R.id.text_crsexportwarning).setVisibility(View.GONE);
        } else if (i == 1) {
            this.rootView.findViewById(R.id.text_crsexportwarning).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}

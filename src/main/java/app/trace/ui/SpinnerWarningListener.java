/*
 * Toggles the CRS export warning text inside the given dialog view from the spinner position.
 * Position 0 hides it and position 1 shows it. Any other position, or an empty selection, leaves
 * the visibility unchanged. The activity argument is not kept.
 */
package app.trace.ui;

import android.view.View;
import android.widget.AdapterView;

import com.evdeza.traceapp.MainActivity;
import com.evdeza.traceapp.R;

public class SpinnerWarningListener implements AdapterView.OnItemSelectedListener
{
    public final View warningView;

    public SpinnerWarningListener(MainActivity activity, View warningView) {
        this.warningView = warningView;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id)
    {
        switch (pos)
        {
            case 0:
                // GONE removes the text from layout, so no blank gap remains in the dialog.
                warningView.findViewById(R.id.text_crsexportwarning).setVisibility(View.GONE);
                break;
            case 1:
                warningView.findViewById(R.id.text_crsexportwarning).setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}

package app.trace.ui;

import android.view.View;
import android.widget.AdapterView;

import com.evdeza.traceapp.ListTraceActivity;
import com.evdeza.traceapp.R;

/**
 * An OnItemSelectedListener for a Spinner that warns the user about CRS
 * (Coordinate Reference System) compatibility issues during DXF export.
 * It shows or hides a warning text view based on the selected item.
 */
public class CrsWarningListener implements AdapterView.OnItemSelectedListener {

    /**
     * This is the dialog's root view. The warning is looked up in it on every selection.
     */
    public final View view;

    /**
     * Constructor for CrsWarningListener.
     *
     * @param activity The activity context (unused).
     * @param view     The parent view containing the warning TextView.
     */
    public CrsWarningListener(ListTraceActivity activity, View view) {
        this.view = view;
    }

    /**
     * Called when an item is selected in the spinner.
     *
     * @param parent   The parent adapter view.
     * @param view     The view within the adapter view that was clicked.
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that is selected.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // This searches the dialog root, not the row view passed in, because the warning text is
        // not part of the spinner row.
        View warningView = this.view.findViewById(R.id.text_crsexportwarning);

        // Only rows 0 and 1 change visibility. Any later row keeps whatever state the previous
        // selection left.
        switch (position) {
            case 0: // First item: hide the warning
                warningView.setVisibility(View.GONE);
                break;
            case 1: // Second item: show the warning
                warningView.setVisibility(View.VISIBLE);
                break;
            // No action for other positions to maintain the current visibility state.
        }
    }

    /**
     * Called when the selection disappears from this view.
     *
     * @param parent The parent adapter view.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // This method is intentionally left empty as no action is needed when nothing is selected.
    }
}

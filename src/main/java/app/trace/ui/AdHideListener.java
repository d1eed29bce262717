package app.trace.ui;

import android.view.View;

import com.evdeza.traceapp.ListTraceActivity;
import com.evdeza.traceapp.R;

/**
 * Collapses the ad area in the trace list when c is called.
 */
public class AdHideListener extends f3.b_2 {
    public final ListTraceActivity traceListActivity;

    public AdHideListener(ListTraceActivity traceListActivity) {
        this.traceListActivity = traceListActivity;
    }

    @Override
    public void c(f3.i_2 loadAdError) {
        // GONE, unlike INVISIBLE, also frees the container's space in the layout.
        traceListActivity.findViewById(R.id.ad_view_container).setVisibility(View.GONE);
    }
}

package app.trace.ui;

import android.view.View;

import com.evdeza.traceapp.ListTraceActivity;
import com.evdeza.traceapp.R;

/**
 * Collapses the ad area in the trace list when onAdFailedToLoad is called.
 */
public class AdHideListener extends ads.AdCallback {
    public final ListTraceActivity traceListActivity;

    public AdHideListener(ListTraceActivity traceListActivity) {
        this.traceListActivity = traceListActivity;
    }

    @Override
    public void onAdFailedToLoad(ads.AdEvent loadAdError) {
        // GONE, unlike INVISIBLE, also frees the container's space in the layout.
        traceListActivity.findViewById(R.id.ad_view_container).setVisibility(View.GONE);
    }
}

/*
 * Hides the trace list's ad container once an ad fails to load, so the list no longer keeps space
 * for an ad that will not appear.
 */
package app.trace.ui;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import com.evdeza.traceapp.ListTraceActivity;
import com.evdeza.traceapp.R;

/**
 * Collapses the ad area in the trace list when onAdFailedToLoad is called.
 */
public class AdHideListener extends AdListener {
    public final ListTraceActivity traceListActivity;

    public AdHideListener(ListTraceActivity traceListActivity) {
        this.traceListActivity = traceListActivity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // GONE, unlike INVISIBLE, takes the container out of layout, so the views around it close
        // the gap.
        traceListActivity.findViewById(R.id.ad_view_container).setVisibility(View.GONE);
    }
}

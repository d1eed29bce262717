package app.trace.ui;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import com.evdeza.traceapp.R;
import com.evdeza.traceapp.StatisticActivity;

/**
 * Hides the ad container of {@link StatisticActivity} when the ad callback reports a failure.
 */
public class AdFailedListener extends AdListener {
    public final StatisticActivity activity;

    public AdFailedListener(StatisticActivity activity) {
        this.activity = activity;
    }

    /**
     * The argument is not read, so any reported failure hides the whole container.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError ad) {
        activity.findViewById(R.id.ad_view_container).setVisibility(View.GONE);
    }
}

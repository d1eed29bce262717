/*
 * Ad listener for the list screen that sets the ad container to GONE when an ad fails to load, so
 * it takes no layout space.
 */
package app.trace.ui;

import android.view.View;

import com.evdeza.traceapp.ListActivity;
import com.evdeza.traceapp.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class ListAdHider extends AdListener {

	public final ListActivity activity;

	public ListAdHider(ListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onAdFailedToLoad(LoadAdError errorCode) {
		activity.findViewById(R.id.ad_view_container).setVisibility(View.GONE);
	}
}

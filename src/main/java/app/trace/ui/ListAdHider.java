package app.trace.ui;

import android.view.View;

import com.evdeza.traceapp.ListActivity;
import com.evdeza.traceapp.R;

import ads.AdCallback;
import ads.AdEvent;

public class ListAdHider extends AdCallback {

	public final ListActivity activity;

	public ListAdHider(ListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onAdFailedToLoad(AdEvent errorCode) {
		// Any ad load failure hides the container. GONE also frees its layout space.
		activity.findViewById(R.id.ad_view_container).setVisibility(View.GONE);
	}
}

// Stand-in for the Mobile Ads banner view (AdView): loads nothing and reports a load failure to its listener.
package advert;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import ads.AdCallback;
import ads.AdEvent;

public class BannerView extends FrameLayout {
    private String adUnitId;
    private BannerSize adSize;
    private AdCallback listener;

    public BannerView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(BannerSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdCallback listener) {
        this.listener = listener;
    }

    /** The app sets the listener after this call, so the failure is posted and goes to the listener held then. */
    public void loadAd(BannerRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdCallback current = listener;
            if (current != null) {
                current.onAdFailedToLoad(new AdEvent());
            }
        });
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}

// Stand-in for the Mobile Ads ad listener (AdListener): every callback a no-op.
package ads;

public class AdCallback {
    public AdCallback() {
    }

    public void onAdFailedToLoad(AdEvent error) {
    }
}

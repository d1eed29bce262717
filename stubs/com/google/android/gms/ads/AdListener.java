// Stand-in for the Mobile Ads ad listener (AdListener): every callback a no-op.
package com.google.android.gms.ads;

public class AdListener {
    public AdListener() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}

// Stand-in for the Mobile Ads load error (LoadAdError).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}

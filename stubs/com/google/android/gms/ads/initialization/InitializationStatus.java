// Stand-in for the Mobile Ads initialization status (InitializationStatus).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}

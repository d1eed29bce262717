// Stand-in for the Mobile Ads AdError, only named as a parameter type by MediationAdLoadCallback.
package com.google.android.gms.ads;

public class AdError {
}

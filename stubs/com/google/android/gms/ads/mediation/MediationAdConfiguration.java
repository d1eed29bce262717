// Stand-in for the Mobile Ads SDK's MediationAdConfiguration: holds the configuration it is given.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

/**
 * Plain public fields here, set only by this constructor; the SDK class exposes its values through
 * getters such as getServerParameters.
 */
public class MediationAdConfiguration {
    public final Context context;
    public final String adUnitId;
    public final Bundle serverParameters;
    public final Bundle networkExtras;
    public final boolean isTesting;
    public final Location location;
    public final int tagForChildDirectedTreatment;
    public final int tagForUnderAgeOfConsent;
    public final String maxAdContentRating;
    public final String watermark;

    public MediationAdConfiguration(Context context, String adUnitId, Bundle serverParameters, Bundle networkExtras,
                                    boolean isTesting, Location location, int tagForChildDirectedTreatment,
                                    int tagForUnderAgeOfConsent, String maxAdContentRating, String watermark) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.serverParameters = serverParameters;
        this.networkExtras = networkExtras;
        this.isTesting = isTesting;
        this.location = location;
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
        this.maxAdContentRating = maxAdContentRating;
        this.watermark = watermark;
    }
}

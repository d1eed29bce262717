/*
 * Lets a caller build a MediationAdConfiguration through a constructor that also takes an AdSize,
 * passing the other ten values straight to the superclass constructor.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.ads.AdSize;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Forwards every argument except adSize to the superclass, in parameter order, so adSize is not
 * kept by this class or by MediationAdConfiguration.
 */
@ParametersAreNonnullByDefault
public class MediationAdConfigurationCompat extends MediationAdConfiguration {
    public MediationAdConfigurationCompat(@RecentlyNonNull Context context, @RecentlyNonNull String adUnitId,
                                          @RecentlyNonNull Bundle serverParameters, @RecentlyNonNull Bundle networkExtras,
                                          boolean isTesting, Location location, int tagForChildDirectedTreatment,
                                          int tagForUnderAgeOfConsent, @RecentlyNonNull String maxAdContentRating, AdSize adSize,
                                          @RecentlyNonNull String watermark) {
        // watermark is last here too, so the call is the parameter list with adSize removed;
        // nothing else is computed or checked in this class.
        super(context, adUnitId, serverParameters, networkExtras, isTesting, location,
                tagForChildDirectedTreatment, tagForUnderAgeOfConsent, maxAdContentRating, watermark);
    }
}

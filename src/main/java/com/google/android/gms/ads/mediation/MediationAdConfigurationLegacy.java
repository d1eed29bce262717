/*
 * Builds a MediationAdConfiguration from the ten values the superclass takes plus an extra options
 * object of type aq.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import i4.aq;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class MediationAdConfigurationLegacy extends MediationAdConfiguration {

    public MediationAdConfigurationLegacy(Context context, String adUnitId, Bundle serverParameters,
                                          Bundle networkExtras, boolean isTesting, Location location, int tagForChildDirectedTreatment,
                                          int tagForUnderAgeOfConsent, String maxAdContentRating, String watermark, aq extraOptions) {
        // extraOptions is neither passed on nor kept in a field, so an instance holds only what
        // the superclass stores.
        super(context, adUnitId, serverParameters, networkExtras, isTesting, location,
                tagForChildDirectedTreatment, tagForUnderAgeOfConsent, maxAdContentRating,
                watermark);
    }
}

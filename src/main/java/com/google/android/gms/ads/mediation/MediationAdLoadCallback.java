package com.google.android.gms.ads.mediation;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.ads.AdError;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Callback used while loading a mediated ad.
 *
 * @param <MediationAdT> The mediated ad type.
 * @param <MediationAdCallbackT> The type of callback associated with the mediated ad type.
 */
@ParametersAreNonnullByDefault
public interface MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {

  /**
   * When there is an error to load an ad.
   */
  void onFailure(@RecentlyNonNull AdError adError);
}

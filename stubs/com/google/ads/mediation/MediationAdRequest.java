// Stand-in for the legacy ads SDK's MediationAdRequest (birthday, gender, keywords, testing, location).
package com.google.ads.mediation;

import android.location.Location;

import java.util.Date;
import java.util.Set;

import com.google.ads.AdRequest.Gender;

/**
 * Public fields here; the SDK class exposes these values through getters such as getKeywords.
 */
public class MediationAdRequest {
    public final Date birthday;
    public final Gender gender;
    public final Set<String> keywords;
    public final boolean isTesting;
    public final Location location;

    public MediationAdRequest(Date birthday, Gender gender, Set<String> keywords, boolean isTesting, Location location) {
        this.birthday = birthday;
        this.gender = gender;
        this.keywords = keywords;
        this.isTesting = isTesting;
        this.location = location;
    }
}

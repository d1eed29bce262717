// Stand-in for the Mobile Ads ad request (AdRequest and its Builder).
package com.google.android.gms.ads;

public class AdRequest {
    public AdRequest(Builder builder) {
    }

    public static class Builder {
        public Builder() {
        }
    }
}

// Stand-in for the Mobile Ads ad request (AdRequest and its Builder).
package advert;

public class BannerRequest {
    public BannerRequest(Builder builder) {
    }

    public static class Builder {
        public Builder() {
        }
    }
}

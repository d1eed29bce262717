// Stand-in for the Mobile Ads SDK initializer (MobileAds.initialize): no ad service here, it only reports completion.
package advert;

import android.content.Context;

import initialization.InitListener;
import initialization.InitStatus;

public class AdsInitializer {
    public static void initialize(Context context, InitListener listener) {
        listener.onInitialized(new InitStatus());
    }
}

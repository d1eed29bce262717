// Stand-in for the Mobile Ads banner size (AdSize): a standard 50 dp banner of the given width.
package advert;

import android.content.Context;

public class BannerSize {
    private static final int HEIGHT_DP = 50;

    public static BannerSize forWidth(Context context, int widthDp) {
        return new BannerSize();
    }

    public int getHeightInPixels(Context context) {
        return Math.round(HEIGHT_DP * context.getResources().getDisplayMetrics().density);
    }
}

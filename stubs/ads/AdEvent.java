// Stand-in for the Mobile Ads load error (LoadAdError).
package ads;

public class AdEvent {
}

// Stand-in for the ads SDK's ad request parcel (the user fields AdUtils.toUserInfo reads).
package adcore;

import android.location.Location;

import java.util.List;

public class UserInfoParcel {
    public long birthday;
    public List<String> keywords;
    public int gender;
    public Location customTargeting;
}

// Stand-in for the ads SDK's legacy mediation ad request (birthday, gender, keywords, testing, location).
package targeting;

import android.location.Location;

import java.util.Date;
import java.util.Set;

import adtypes.Gender;

public class UserInfo {
    public final Date birthday;
    public final Gender gender;
    public final Set<String> keywords;
    public final boolean isTesting;
    public final Location location;

    public UserInfo(Date birthday, Gender gender, Set<String> keywords, boolean isTesting, Location location) {
        this.birthday = birthday;
        this.gender = gender;
        this.keywords = keywords;
        this.isTesting = isTesting;
        this.location = location;
    }
}

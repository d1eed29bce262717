// Stand-in for the ads SDK's native ad options parcel (i4.aq), only named as a parameter type.
package i4;

public class aq {
}

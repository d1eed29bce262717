// Stand-in for the Mobile Ads AdError (R8 name f3.a_2), only named as a parameter type by MediationAdLoadCallback.
package f3;

public class a_2 {
}

// Stand-in for the Mobile Ads AdSize (R8 name f3.e_2), only named as a parameter type by the mediation classes.
package f3;

public class e_2 {
}

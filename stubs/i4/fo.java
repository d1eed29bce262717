// Stand-in for the ads SDK's flag definitions (i4.fo): x3 and w3 are boolean flags, off.
package i4;

public class fo {
    public static final fo x3 = new fo(false);
    public static final fo w3 = new fo(false);

    public final boolean a;

    public fo(boolean defaultValue) {
        this.a = defaultValue;
    }
}

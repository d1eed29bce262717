// Stand-in for the ads SDK's client singletons (i4.tk): d.c is the flag store; every flag reads its default (off).
package i4;

public class tk {
    public static final tk d = new tk();
    public final Flags c = new Flags();

    public static class Flags {
        public boolean a(fo flag) {
            return flag.a;
        }
    }
}

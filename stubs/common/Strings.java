// Stand-in for the ads SDK's string helper that appends three strings to a builder.
package common;

public class Strings {
    public static String concat(StringBuilder sb, String a, String b, String c) {
        return sb.append(a).append(b).append(c).toString();
    }
}

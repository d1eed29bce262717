// Stand-in for Kotlin's Intrinsics.checkNotNullExpressionValue.
package support;

public class NullChecks {
    public static void checkValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}

// Stand-in for Play services' Preconditions (common.internal.d_2).
package com.google.android.gms.common.internal;

public class d_2 {
    public static void g(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
    }

    public static void i(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}

// Stand-in for the legacy ads SDK's AdRequest: its Gender and ErrorCode enums.
package com.google.ads;

public class AdRequest {
    public enum Gender {
        UNKNOWN,
        MALE,
        FEMALE
    }

    // AdUtils.toCode maps the ordinals 0..2 to the codes 1, 3, 2.
    public enum ErrorCode {
        INVALID_REQUEST,
        NO_FILL,
        NETWORK_ERROR,
        INTERNAL_ERROR
    }
}

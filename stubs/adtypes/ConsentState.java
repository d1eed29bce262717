// Stand-in for the ads SDK's legacy error code enum (AdUtils.toCode maps its ordinals 0..2 to codes 1, 3, 2).
package adtypes;

public enum ConsentState {
    INVALID_REQUEST,
    NO_FILL,
    NETWORK_ERROR,
    INTERNAL_ERROR
}

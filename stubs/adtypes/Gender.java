// Stand-in for the ads SDK's legacy gender enum.
package adtypes;

public enum Gender {
    UNKNOWN,
    MALE,
    FEMALE
}

// Stand-in for Play services' LocationRequest: interval, fastest interval, displacement, priority.
package com.google.android.gms.location;

public class LocationRequest {
    long interval = 3600000;
    long fastestInterval = 600000;
    float smallestDisplacement;
    int priority = 102;

    /**
     * Play services rejects negative values with IllegalArgumentException, but these setters store
     * any value.
     */
    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}

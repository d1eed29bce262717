// Stand-in for maps-utils' SphericalUtil: distance and area on a sphere of radius 6371009 m.
package com.google.maps.android;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Only distance and area here; maps-utils' SphericalUtil also offers heading, offset,
 * interpolation, path length and signed area.
 */
public class SphericalUtil {
    static final double EARTH_RADIUS = 6371009;

    // Metres between two points (haversine).
    public static double computeDistanceBetween(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double h = hav(lat1 - lat2) + hav(Math.toRadians(from.longitude - to.longitude)) * Math.cos(lat1) * Math.cos(lat2);
        return 2 * Math.asin(Math.sqrt(h)) * EARTH_RADIUS;
    }

    // Square metres enclosed by the closed path; fewer than 3 points give 0.
    public static double computeArea(List<LatLng> path) {
        int size = path.size();
        if (size < 3) {
            return 0;
        }
        double total = 0;
        LatLng prev = path.get(size - 1);
        double prevTanLat = Math.tan((Math.PI / 2 - Math.toRadians(prev.latitude)) / 2);
        double prevLng = Math.toRadians(prev.longitude);
        for (LatLng point : path) {
            double tanLat = Math.tan((Math.PI / 2 - Math.toRadians(point.latitude)) / 2);
            double lng = Math.toRadians(point.longitude);
            double t = tanLat * prevTanLat;
            double deltaLng = lng - prevLng;
            total += 2 * Math.atan2(t * Math.sin(deltaLng), 1 + t * Math.cos(deltaLng));
            prevTanLat = tanLat;
            prevLng = lng;
        }
        return Math.abs(total * EARTH_RADIUS * EARTH_RADIUS);
    }

    private static double hav(double x) {
        double sinHalf = Math.sin(x * 0.5);
        return sinHalf * sinHalf;
    }
}

// Stand-in for maps-utils' SphericalUtil: distance and area on a sphere of radius 6371009 m.
package geometry;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class GeoUtils {
    static final double EARTH_RADIUS = 6371009;

    // Metres between two points (haversine).
    public static double computeDistance(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.a);
        double lat2 = Math.toRadians(to.a);
        double h = hav(lat1 - lat2) + hav(Math.toRadians(from.b - to.b)) * Math.cos(lat1) * Math.cos(lat2);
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
        double prevTanLat = Math.tan((Math.PI / 2 - Math.toRadians(prev.a)) / 2);
        double prevLng = Math.toRadians(prev.b);
        for (LatLng point : path) {
            double tanLat = Math.tan((Math.PI / 2 - Math.toRadians(point.a)) / 2);
            double lng = Math.toRadians(point.b);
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

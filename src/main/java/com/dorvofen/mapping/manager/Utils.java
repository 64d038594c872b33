package com.dorvofen.mapping.manager;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * INTERNAL USE ONLY! Map projection and spherical geometry used by routing and navigation.
 * <p/>
 * x and y are Web Mercator coordinates at zoom 0 on a 256-unit world, as in the model's
 * LocationUtils: longitude -180..180 maps to x 0..256 and latitude 0 to y 128, north smaller.
 */
final class Utils {
    /**
     * Radius in meters. computeOffset divides a distance by it to get an angle in radians.
     */
    private static final double EARTH_RADIUS = 6371009;
    private static final double WORLD_SIZE = 256;

    private Utils() {
    }

    static double lon2x(double lon) {
        // Longitude 0 gives x 128, and longitude 90 gives (270 / 360) * 256 = 192.
        return (lon + 180) / 360 * WORLD_SIZE;
    }

    static double lat2y(double lat) {
        double rad = Math.toRadians(lat);
        // Latitude 0 gives y 128. Near latitude 85.05 y reaches 0, and beyond that range y falls
        // outside 0 to 256.
        return (1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * WORLD_SIZE;
    }

    /** Inverse of {@link #lon2x}. */
    static double x2lng(double x) {
        return x / WORLD_SIZE * 360 - 180;
    }

    /** Inverse of {@link #lat2y}. */
    static double y2lat(double y) {
        // y 128 gives n 0 and latitude 0. y 0 gives n = π, which is atan(sinh(π)), about 85.05
        // degrees.
        double n = Math.PI * (1 - 2 * y / WORLD_SIZE);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    /**
     * @return the distance in meters between the two coordinates
     */
    static float distanceBetween(double startLat, double startLng, double endLat, double endLng) {
        float[] results = new float[1];
        // Location.distanceBetween writes the distance in meters into results[0].
        Location.distanceBetween(startLat, startLng, endLat, endLng, results);
        return results[0];
    }

    /**
     * Projects each coordinate to x/y, in the same order.
     */
    static List<Vector2D> convertToPoint(List<LatLng> coordinates) {
        List<Vector2D> points = new ArrayList<>(coordinates.size());
        for (LatLng latLng : coordinates) {
            points.add(new Vector2D(lon2x(latLng.longitude), lat2y(latLng.latitude)));
        }
        return points;
    }

    /**
     * @return the initial bearing in degrees, -180 to 180, of the great circle from one coordinate
     * to the other; 0 is north, 90 east
     */
    static double computeHeading(LatLng from, LatLng to) {
        double fromLat = Math.toRadians(from.latitude);
        double toLat = Math.toRadians(to.latitude);
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double heading = Math.atan2(Math.sin(dLng) * Math.cos(toLat),
                Math.cos(fromLat) * Math.sin(toLat) - Math.sin(fromLat) * Math.cos(toLat) * Math.cos(dLng));
        // atan2 already returns a value in -180 to 180. Offset 0 only maps exactly 180 to -180.
        return computeHeadingOffset(Math.toDegrees(heading), 0);
    }

    /**
     * @return the heading turned by offset degrees, wrapped into -180 to 180
     */
    static double computeHeadingOffset(double heading, double offset) {
        // Java's % keeps the sign of the dividend, so the result is in (-360, 360) before
        // wrapping. For example, 170 + 30 = 200 becomes -160, and -170 - 30 = -200 becomes 160.
        double result = (heading + offset) % 360;
        if (result >= 180) {
            result -= 360;
        } else if (result < -180) {
            result += 360;
        }
        return result;
    }

    /**
     * @return the coordinate reached by going distance meters from the origin along the heading
     */
    static LatLng computeOffset(LatLng from, double distance, double heading) {
        // Angular distance in radians: 1000 m gives 1000 / 6371009, about 0.000157.
        double angle = distance / EARTH_RADIUS;
        double bearing = Math.toRadians(heading);
        double fromLat = Math.toRadians(from.latitude);
        double fromLng = Math.toRadians(from.longitude);
        double lat = Math.asin(Math.sin(fromLat) * Math.cos(angle)
                + Math.cos(fromLat) * Math.sin(angle) * Math.cos(bearing));
        double lng = fromLng + Math.atan2(Math.sin(bearing) * Math.sin(angle) * Math.cos(fromLat),
                Math.cos(angle) - Math.sin(fromLat) * Math.sin(lat));
        // lng is not wrapped here, so a path across the antimeridian can exceed 180. LatLng's
        // constructor wraps the longitude back into range.
        return new LatLng(Math.toDegrees(lat), Math.toDegrees(lng));
    }

    /**
     * @return the coordinate from which going distance meters along the heading reaches to; over
     * the short distances drawn here the way back along the reversed heading
     */
    static LatLng computeOffsetOrigin(LatLng to, double distance, double heading) {
        return computeOffset(to, distance, heading + 180);
    }
}

/*
 * Projects latitude and longitude onto a 256-unit spherical Mercator square, with x growing east
 * and y growing south; getWorldCoordinates writes x, y pairs for three corners into the caller's
 * array, which needs at least six slots.
 */
package com.dorvofen.mapping.model;

/**
 * INTERNAL USE ONLY!
 */
final class LocationUtils {
    private LocationUtils() { }

    public static float[] getWorldCoordinates(LocationOptions topLeft, LocationOptions topRight, LocationOptions bottomRight, float[] results) {
        results[0] = (float)lon2x(topLeft.getLongitude());
        results[1] = (float)lat2y(topLeft.getLatitude());
        results[2] = (float)lon2x(topRight.getLongitude());
        results[3] = (float)lat2y(topRight.getLatitude());
        results[4] = (float)lon2x(bottomRight.getLongitude());
        results[5] = (float)lat2y(bottomRight.getLatitude());
        return results;
    }

    public static double lat2y(double aLat) {
        // At the equator tan 0 + 1/cos 0 = 1 and log 1 = 0, giving y = 128.
        return (
                1 - Math.log(
                        Math.tan(aLat * Math.PI / 180) +
                                1 / Math.cos(aLat * Math.PI / 180)
                ) / Math.PI
        ) / 2 * Math.pow(2, 0) * 256;
    }

    public static double lon2x(double lon) {
        return (lon + 180) / 360 * 256;
    }
}

package com.galtanor.obfuscated;

/**
 * Angles in radians.
 */
public final class AngleUtils {

    private AngleUtils() {
    }

    /**
     * The same angle in [-pi, pi).
     */
    public static double normalize(double angle) {
        return wrapToRange(angle, Math.PI);
    }

    /**
     * The angle wrapped into [-range, range) by whole multiples of twice the range.
     */
    public static double wrapToRange(double angle, double range) {
        double span = 2 * range;
        double r = (angle + range) % span;
        if (r < 0) {
            r += span;
        }
        return r - range;
    }
}

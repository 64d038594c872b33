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
        return wrapToRange(angle, -Math.PI, Math.PI);
    }

    /**
     * The same angle in [min, max), the range being one turn or more wide.
     */
    public static double wrapToRange(double angle, double min, double max) {
        double span = max - min;
        double r = (angle - min) % span;
        if (r < 0) {
            r += span;
        }
        return r + min;
    }
}

package com.galtanor.obfuscated;

/**
 * Tracks which way is up in the phone's frame from the accelerometer (low-pass filtered gravity),
 * and projects gyro and magnetometer samples on it.
 */
public class OrientationFilter {

    /** Weight of a new accelerometer sample in the gravity average. */
    private static final double ALPHA = 0.1;
    /** Gravity in g that a sample must be near to count; farther ones are movement. */
    private static final double GRAVITY_TOLERANCE = 0.3;
    /** Earth's field in microtesla lies within these bounds; outside them it is disturbed. */
    private static final double MIN_FIELD = 15.0;
    private static final double MAX_FIELD = 80.0;

    private double gx;
    private double gy;
    private double gz;
    private int samples;
    private boolean disturbed;

    /**
     * Also clears the disturbed flag. With samples back at 0, the next accelerometer sample is
     * taken without the gravity check.
     */
    public void reset() {
        gx = 0.0;
        gy = 0.0;
        gz = 0.0;
        samples = 0;
        disturbed = false;
    }

    /**
     * Takes an accelerometer sample in g.
     */
    public void update(AccelerometerMeasurement2 event) {
        double norm = Math.sqrt(event.x * event.x + event.y * event.y + event.z * event.z);
        // Samples far from 1 g are movement and skipped, but the first sample is always taken so
        // the filter starts at once.
        if (Math.abs(norm - 1.0) > GRAVITY_TOLERANCE && samples > 0) {
            return;
        }
        // The first sample sets gravity outright; later ones move it 10% of the way: gx goes from
        // 1.0 to 0.98 on a reading of 0.8.
        double a = samples == 0 ? 1.0 : ALPHA;
        gx += a * (event.x - gx);
        gy += a * (event.y - gy);
        gz += a * (event.z - gz);
        samples++;
    }

    public boolean isOriented() {
        // A zero vector has no direction, and the getters would divide by zero.
        return samples > 0 && Math.sqrt(gx * gx + gy * gy + gz * gz) > 0.0;
    }

    private double norm() {
        return Math.sqrt(gx * gx + gy * gy + gz * gz);
    }

    public double getUpX() {
        // Only meaningful when isOriented; otherwise 0/0 gives NaN.
        return gx / norm();
    }

    public double getUpY() {
        return gy / norm();
    }

    public double getUpZ() {
        return gz / norm();
    }

    /**
     * The part of the field along up; null when the field is out of Earth's range.
     */
    public Double verticalComponent(MagnetometerMeasurement2 event) {
        double field = Math.sqrt(event.magneticX * event.magneticX + event.magneticY * event.magneticY
                                 + event.magneticZ * event.magneticZ);
        // Set on every call, so the flag reflects only the latest sample.
        disturbed = field < MIN_FIELD || field > MAX_FIELD;
        if (disturbed || !isOriented()) {
            return null;
        }
        return event.magneticX * getUpX() + event.magneticY * getUpY() + event.magneticZ * getUpZ();
    }

    /**
     * The rate of turn about up in radians per second, positive clockwise seen from above (the way
     * a compass heading grows); null before the first accelerometer sample.
     */
    public Double verticalRotationRate(GyroMeasurement event) {
        if (!isOriented()) {
            return null;
        }
        // A right-handed turn about up is counter-clockwise seen from above; the minus makes
        // clockwise positive, like a heading.
        return -(event.x * getUpX() + event.y * getUpY() + event.z * getUpZ());
    }

    /**
     * Whether the last magnetometer sample was out of Earth's range.
     */
    public boolean isMagneticallyDisturbed() {
        return disturbed;
    }
}

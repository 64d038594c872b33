/*
 * Tracks heading by integrating the gyroscope's vertical rotation rate, with no compass input.
 * Accelerometer samples update an orientation filter. Each gyro event asks that filter for the
 * rotation rate and integrates it over the time since the previous event. It can then nudge the
 * estimate toward the listener's heading or its reverse, and offers the result to the listener
 * through HeadingUpdateTimeUtility. Sensor updates and resets run under the object's lock, while
 * the listener callback runs outside it.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLHeadingStatus;

import static java.lang.Math.PI;

/**
 * Implements heading, using a Kalman like filter
 */
public class HeadingFromGyroOnly implements HeadingProvider, SensorListener {
    private HeadingSettings settings;
    private long timeInNanos;                       /** Last time so we get dt */
    private double headingEstimate;                 /** Current estimate of heading normalized to +-pi radians */
    private OrientationFilter headingFilter;
    private HeadingUpdateTimeUtility updateTimeUtility;               /** Decides when a heading is reported */
    /**
     * The value reset() restores the estimate to.
     */
    private double startHeading;
    /**
     * When true, every accepted gyro event also turns the estimate toward the listener's current
     * heading.
     */
    private boolean turnHeadingTowardsLink;
    private HeadingListener2 headingListener;           /** Listener for new (gyro/compass) heading symbols */

    /************************************************* CONSTRUCTORS *************************************************/
    public HeadingFromGyroOnly(boolean turnHeadingTowardsLink, HeadingSettings settings) {
        headingListener = null;
        timeInNanos = 0l;
        this.settings = settings;
        headingFilter = new OrientationFilter();
        updateTimeUtility = new HeadingUpdateTimeUtility(settings);
        this.turnHeadingTowardsLink = turnHeadingTowardsLink;
        // Runs last because it clears headingFilter, which must already exist.
        reset();
    }
    /************************************************* END OF CONSTRUCTORS *************************************************/

    /************************************************* UTILITY METHODS *************************************************/
    private double timeDeltaSeconds(long newTimeInNanos) {
        // A negative gap from out-of-order timestamps becomes 0, so the estimate never rotates
        // backwards; the stored time is updated even then. Because timeInNanos starts at 0, the
        // first event's dt is its whole timestamp in seconds.
        double dt = (newTimeInNanos - timeInNanos) * 1e-9;
        dt = dt < 0 ? 0d : dt;
        timeInNanos = newTimeInNanos;
        return dt;
    }

    /************************************************* END OF UTILITY METHODS *************************************************/

    /************************************************* INTERNAL LOGIC METHODS *************************************************/
    /**
     * Clears internal state of sensor fusion filter
     */
    private void reset() {
        headingFilter.reset();
        headingEstimate = startHeading;
    }

    private void applyRotation(double dt, double omegaZ) {
        headingEstimate += dt * omegaZ;
        headingEstimate = normalizeAngle(headingEstimate);
    }

    /**
     * A gap of 2 s or more is treated as a break, and callers reset rather than integrate one huge
     * rotation.
     */
    private boolean isDeltaValid(double dt) {
        return dt < 2d;
    }

    /**
     * Returns null without a listener. Otherwise it returns the listener's heading or its reverse,
     * whichever lies within 90° of the estimate, so a link can be followed in either direction.
     */
    private Double predictedHeading() {
        if(headingListener == null) {
            return null;
        }
        double orientation =  headingListener.getHeading();
        double prediction;
        // For example, orientation 0.5 and estimate 0.4 give cos > 0, so the prediction is
        // (0.5+π)%2π−π = 0.5. An estimate of 3.0 gives cos < 0 and a prediction of 0.5−π ≈ −2.64.
        if(Math.cos(headingEstimate - orientation) > 0) {
            prediction = (orientation + PI) % (2 * PI) - PI;
        } else {
            prediction = (orientation + 2 * PI) % (2 * PI) - PI;
        }

        return prediction;
    }

    private void driftWithoutRotation(double dt) {
        // A zero rate only renormalises the estimate, so the heading is held when no rotation rate
        // is available.
        applyRotation(dt, 0d);
    }

    /*
     * Reports the current heading when the update utility allows it.
     */
    private void notifyHeading(long eventTimeNanos) {
        double heading = headingEstimate % (2 * PI);
        if (headingListener != null) {
            // The estimate changes on every event, but the listener hears it only when the report
            // interval has passed or the heading change reaches the threshold.
            if (updateTimeUtility.shouldReport(heading, eventTimeNanos)) {
                headingListener.onHeadingUpdate(heading, SLHeadingStatus.CONFIRMED);
            }
        }
    }

    private double normalizeAngle(double angle) {
        return MathUtils.wrapAngle(angle);
    }

    private void turnTowardsLink(double dt) {
        if (headingListener != null) {
            Double prediction = predictedHeading();
            if(prediction != null) {
                double error = normalizeAngle(prediction - headingEstimate);
                double sign = error > 0 ? 1d : -1d;
                // A fixed turn rate of 2.5°/s, about 0.0436 rad/s, whatever the size of the error.
                // At dt = 0.02 s the estimate moves about 0.00087 rad toward the prediction.
                double turnDirection = sign * (2.5 / 180) * PI;
                headingEstimate += turnDirection * dt;
                headingEstimate = normalizeAngle(headingEstimate);
            }
        }
    }
    /************************************************* END OF INTERNAL METHODS *************************************************/

    /************************************************* INTERFACE METHODS *************************************************/
    /**
     * Sets a listener that will receive heading updates
     * @param headingListener the heading listener to notify of every new heading update
     */
    @Override
    public void setHeadingListener(HeadingListener2 headingListener) {
        this.headingListener = headingListener;
    }

    /**
     * Attaches this generator to the given sensor hub.
     * @param hub the sensor hub to attach to
     */
    @Override
    public void attachTo(SensorHub hub) {
        hub.attach(this);
    }
    /************************************************* END OF INTERFACE METHODS *************************************************/

    /************************************************* SUBSCRIBING TO SENSOR EVENTS *************************************************/
    @Override
    public void onAccelerometerEvent(AccelerometerMeasurement2 stepEvent) {
        synchronized (this) {
            // Feeds the same headingFilter that onGyroEvent later asks for the vertical rotation
            // rate.
            headingFilter.update(stepEvent);
        }
    }

    @Override
    public void onGyroEvent(GyroMeasurement event) {
        // A disabled gyro skips the event before its time is recorded, so the next enabled event's
        // dt spans the whole gap and may trigger a reset.
        if(!settings.isGyroEnabled()) {
            return;
        }
        if(settings.isGyroCorrectionEnabled()) {
            // The correction is applied before taking the lock, so dt and rotation both come from
            // the corrected event.
            event = new GyroMeasurement(event, settings.getGyroCorrection());
        }
        synchronized (this) {
            double dt = timeDeltaSeconds(event.eventTime);
            if (!isDeltaValid(dt)) {
                reset();
                return;
            }

            // 1. Fuse gyro rotation
            Double rotation = headingFilter.verticalRotationRate(event);
            if (rotation != null) {
                applyRotation(dt, rotation);
            } else {
                driftWithoutRotation(dt);
            }
            // The turn runs after the rotation, so it corrects the freshly integrated estimate.
            if (turnHeadingTowardsLink) {
                turnTowardsLink(dt);
            }
        }
        // Called outside the lock, so the listener callback never runs while this object is
        // locked.
        notifyHeading(event.eventTime);
    }

    @Override
    public void onBarometerEvent(PressureMeasurement event) {}
    /**
     * Magnetometer data is ignored; heading comes from the gyro alone.
     */
    @Override
    public void onMagneticEvent(MagnetometerMeasurement2 event) {}
    /************************************************* END SUBSCRIBING TO SENSOR EVENTS ***************************************************/

    @Override
    public void detachFrom(SensorHub hub) {
        hub.detach(this);
    }

    @Override
    public void onReset() {
        synchronized (this) {
            // Takes the lock so an external reset can't interleave with a gyro update.
            reset();
        }
    }

    @Override
    public String toString() {
        return "HeadingFromGyroOnly{" +
                "timeInNanos=" + timeInNanos +
                ", headingEst=" + headingEstimate +
                ", startHeading=" + startHeading +
                ", turnHeadingTowardsLink=" + turnHeadingTowardsLink +
                '}';
    }
}

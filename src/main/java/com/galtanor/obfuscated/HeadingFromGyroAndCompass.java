package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLHeadingStatus;

import static java.lang.Math.PI;
import static java.lang.Math.atan2;

/**
 * Implements heading, using a Kalman like filter
 */
public class HeadingFromGyroAndCompass implements HeadingProvider, SensorListener {
    /**
     * Shared with the update utility, so a setting read at event time applies to both fusion and
     * reporting.
     */
    private final HeadingSettings settings;
    private long timeInNanos;                       /** Last time so we get dt */
    /**
     * Both the gyro and the compass paths normalize it after every change, so it stays within one
     * turn of zero.
     */
    private double headingEstimate;                 /** Current estimate of heading normalized to +-pi radians */
    /**
     * Starts at 1000 after a reset, so the first compass fusion takes the compass heading almost
     * whole.
     */
    private double headingVariance;                 /** Current variance of heading; used set headingEstimate */
    private OrientationFilter compassFilter;
    /**
     * Null until the first gyro sample after a reset; magnetic events then use the larger drift
     * variance instead of a rate.
     */
    private Double lastRotation;                    /** Last used rotation; used to pad between updates */
    private Double lastCompassHeading;
    private HeadingListener2 headingListener;           /** Listener for new (gyro/compass) heading symbols */
    private double declinationRadians;              /** Magnetic declination assumed this location */
    private HeadingUpdateTimeUtility updateTimeUtility;               /** Decides when a heading is reported */

    /************************************************* CONSTRUCTORS *************************************************/
    public HeadingFromGyroAndCompass(double declinationRadians, HeadingSettings settings) {
        headingListener = null;
        timeInNanos = 0l;
        lastRotation = null;
        this.settings = settings;
        this.declinationRadians = declinationRadians;
        compassFilter = new OrientationFilter();
        updateTimeUtility = new HeadingUpdateTimeUtility(settings);
        lastCompassHeading = null;
        headingEstimate = 0d;
        reset();
    }

    /**
     * Declination comes from the magnetic model at this location, computed once and kept for the
     * life of the object.
     */
    public HeadingFromGyroAndCompass(SLCoordinate2D location, HeadingSettings settings) {
        this(declinationRadians(location), settings);
    }
    /************************************************* END OF CONSTRUCTORS *************************************************/

    /************************************************* UTILITY METHODS *************************************************/
    private double timeDeltaSeconds(long newTimeInNanos) {
        // For example, 20 000 000 ns between events gives dt = 0.02 s.
        double dt = (newTimeInNanos - timeInNanos) * 1e-9;
        dt = dt < 0 ? 0d : dt;
        // The stored time advances even when the caller then rejects dt as too large.
        timeInNanos = newTimeInNanos;
        return dt;
    }

    /**
     * Degrees from the magnetic model turned into radians; for example 3 degrees gives about
     * 0.0524 rad.
     */
    private static double declinationRadians(SLCoordinate2D location) {
        MagneticModel wmm = new MagneticModel();
        double declinationDegrees = wmm.getDeclination(location.getLatitude(), location.getLongitude(), 2016d, 0d);
        return declinationDegrees / 180 * PI;
    }
    /************************************************* END OF UTILITY METHODS *************************************************/

    /************************************************* INTERNAL LOGIC METHODS *************************************************/
    /**
     * Clears internal state of sensor fusion filter
     */
    private void reset() {
        compassFilter.reset();
        // Restarts from the last good compass heading when there is one, and otherwise keeps the
        // current estimate.
        if(lastCompassHeading != null) {
            headingEstimate = lastCompassHeading;
        }
        // A large variance makes the next compass fusion dominate, which re-seeds the heading
        // after a gap or a disturbance.
        headingVariance = 1000d;
        lastRotation = null;
    }

    private void applyRotation(double dt, double rotation) {
        applyRotationWithVariance(dt, rotation, 1e-3);
    }

    /**
     * Adds the rotation rate times dt; the variance grows by dt squared times q, so it rises
     * quickly as the gaps lengthen.
     */
    private void applyRotationWithVariance(double dt, double omegaZ, double q) {
        headingEstimate += dt * omegaZ;
        headingEstimate = normalizeAngle(headingEstimate);
        // For example, dt = 0.02 and q = 1e-3 add 4e-7 to the variance.
        headingVariance += dt * dt * q;
    }

    private boolean isDeltaValid(double dt) {
        // Gaps of 2 s or more make the integrated rotation unreliable, so callers reset instead.
        return dt < 2d;
    }

    /**
     * Returns null when the filter is oriented but cannot give a vertical component; the caller
     * then resets.
     */
    private Double computeCompassHeading(MagnetometerMeasurement2 event) {
        double bx, by, bz;

        // Magnetometer reading in phone frame
        bx = event.magneticX;
        by = event.magneticY;
        bz = event.magneticZ;

        // Without an orientation the raw phone-frame x and y are used, which holds only for a
        // device lying flat.
        if (compassFilter.isOriented()) {
            // Vertical component of the magnetometer reading
            Double g = compassFilter.verticalComponent(event);
            if (g == null) {
                return null;
            }
            // Remove vertical component of the magnetometer reading
            bx -= g * compassFilter.getUpX();
            by -= g * compassFilter.getUpY();
            bz -= g * compassFilter.getUpZ();
            // Combine by and bz with the up direction to get the world frame y component
            by = by * compassFilter.getUpZ() - bz * compassFilter.getUpY();
        }

        // The negated atan2 turns the field angle into a heading, and adding the declination moves
        // it from magnetic to true north.
        return -atan2(bx, by) + declinationRadians;
    }

    private void driftWithoutRotation(double dt) {
        // With no measured rate the variance grows with q = 4, four thousand times the gyro value,
        // so the compass regains weight.
        applyRotationWithVariance(dt, 0d, 4d);
    }

    /*
     * Reports the current heading when the update utility allows it; resets the filter if the heading is NaN.
     */
    private void notifyHeading(long eventTimeNanos) {
        // The estimate is already normalized, so this only keeps the reported value inside plus or
        // minus 2 pi.
        double heading = headingEstimate % (2 * PI);
        // A NaN would otherwise stick in every later update; resetting drops it instead of
        // reporting it.
        if(Double.isNaN(heading)) {
            reset();
        } else if (headingListener != null) {
            if (updateTimeUtility.shouldReport(heading, eventTimeNanos)) {
                headingListener.onHeadingUpdate(heading, SLHeadingStatus.CONFIRMED);
            }
        }
    }

    private double normalizeAngle(double angle) {
        return MathUtils.wrapAngle(angle);
    }

    /**
     * Fuse new compass reading with current heading estimate, using uncertainty to weight new reading.
     * @param event new compass reading
     */
    private void fuseCompass(MagnetometerMeasurement2 event) {
        // With the compass disabled R is infinite, so the gain is 0 and the compass heading leaves
        // the estimate as it is.
        double R = settings.isCompassEnabled() ? 0.1 : Double.POSITIVE_INFINITY;

        Double compassHeading = computeCompassHeading(event);
        if (compassHeading == null) {
            reset();
        } else {
            // Normalizing the error makes the correction take the short way round; for example,
            // 179 deg against -179 deg gives -2 deg, not 358.
            double estError = compassHeading - headingEstimate;
            estError = normalizeAngle(estError);  // resolve 180 degrees instability
            // For example, a variance of 0.1 with R = 0.1 gives a gain of 0.5, moving the estimate
            // halfway to the compass heading.
            double kalmanGain = headingVariance / (R + headingVariance);
            headingEstimate = kalmanGain * estError + headingEstimate;
            headingEstimate = normalizeAngle(headingEstimate);
            headingVariance = (1d - kalmanGain) * headingVariance;
            lastCompassHeading = compassHeading;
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
            compassFilter.update(stepEvent);
        }
    }

    @Override
    public void onGyroEvent(GyroMeasurement event) {
        // This provider needs both sensors, so gyro events are ignored unless both are enabled.
        if (!settings.isGyroEnabled() || !settings.isCompassEnabled()) {
            return;
        }
        if(settings.isGyroCorrectionEnabled()) {
            event = new GyroMeasurement(event, settings.getGyroCorrection());
        }
        synchronized (this) {
            // Reads and updates the time shared with the magnetic path; the lock keeps the two
            // paths from interleaving.
            double dt = timeDeltaSeconds(event.eventTime);
            if (!isDeltaValid(dt)) {
                reset();
                return;
            }

            // 1. Fuse gyro rotation
            Double rotation = compassFilter.verticalRotationRate(event);
            if (rotation != null) {
                applyRotation(dt, rotation);
                lastRotation = rotation;
            } else {
                driftWithoutRotation(dt);
                // A zero rate is stored rather than null, so magnetic events between gyro samples
                // still take the gyro variance path.
                lastRotation = 0d;
            }
        }
        // Reporting happens outside the lock, so the listener callback never runs while this
        // object is locked.
        notifyHeading(event.eventTime);
    }

    @Override
    public void onBarometerEvent(PressureMeasurement event) {}

    @Override
    public void onMagneticEvent(MagnetometerMeasurement2 event) {
        // The check and the reset here run before the lock is taken.
        if (compassFilter.isMagneticallyDisturbed()) {
            reset();
            return;
        }
        synchronized (this) {
            double dt = timeDeltaSeconds(event.eventTime);
            if (!isDeltaValid(dt)) {
                reset();
                return;
            }

            // Brings the estimate forward to the magnetometer timestamp before the compass reading
            // is fused.
            if(lastRotation == null) {
                driftWithoutRotation(dt);
            } else {
                applyRotation(dt, lastRotation);
            }

            // 2. Fuse compass event
            fuseCompass(event);
        }
        notifyHeading(event.eventTime);
    }
    /************************************************* END SUBSCRIBING TO SENSOR EVENTS ***************************************************/

    @Override
    public void detachFrom(SensorHub hub) {
        hub.detach(this);
    }

    @Override
    public void onReset() {
        synchronized (this) {
            reset();
        }
    }

    @Override
    public String toString() {
        return "HeadingFromGyroAndCompass{" +
                "timeInNanos=" + timeInNanos +
                ", headingEst=" + headingEstimate +
                ", headingP=" + headingVariance +
                ", lastRotation=" + lastRotation +
                ", declination=" + declinationRadians +
                '}';
    }
}

/*
 * Runs a two-state Kalman filter, pressure and its rate, as a sensor hub listener that start
 * registers and stop removes. Every sample after the first updates the filter over the elapsed
 * time and advances a phase machine. The machine waits for the velocity to settle, watches it
 * cross the change threshold, and confirms a change once the velocity turns back by the detection
 * margin. Phase and velocity then give the speed state, and the listener receives any speed change
 * followed by the new estimate.
 */
package com.galtanor.obfuscated;

/**
 * Kalman filter on pressure samples with a phase-based change detector on the velocity estimate.
 */
public class PressureFilterWithKalman implements PressureFilter, SensorDataListener {
    private final SensorHub sensorManager;
    private PressureFilterSettings settings;
    private PressureFilterListener listener;
    private boolean hasSample;

    private double p11, p12, p22;
    private double estimate, velocity;
    private double processNoise, measurementNoise;
    /**
     * Added to p22 at every step as noise on the velocity.
     */
    private double maxP22;
    private double residual, innovationVariance;
    private Double lastPressure;

    /**
     * When true, detectChange looks for a drop of more than detectionMargin below the running
     * maximum; when false, for a rise above the running minimum.
     */
    private boolean inTransientRange;
    private double minValue, maxValue;
    private ChangeDetectionPhase detectionPhase;
    private SpeedState speedState;

    private PressureMeasurement lastSample;

    public PressureFilterWithKalman(PressureFilterSettings settings, SensorHub sensorManager) {
        this.sensorManager = sensorManager;
        this.settings = settings;

        hasSample = false;

        p11 = this.settings.p11Initial;
        p12 = this.settings.p12Initial;
        p22 = this.settings.p22Initial;
        estimate = Double.NaN;
        velocity = 0.0f;
        processNoise = this.settings.rInitial;
        measurementNoise = this.settings.qInitial;
        maxP22 = this.settings.p22MaxThreshold;
        lastPressure = null;

        inTransientRange = true;
        minValue = Double.POSITIVE_INFINITY;
        maxValue = Double.NEGATIVE_INFINITY;
        detectionPhase = ChangeDetectionPhase.TRANSIENT_PHASE;
        speedState = SpeedState.NONE;
        lastSample = null;
    }

    private int detectChange(double x2) {
        // Change of speed detection (trace fluctuation)
        if (x2 > maxValue) {
            maxValue = x2;
        }
        if (x2 < minValue) {
            minValue = x2;
        }

        // Returns 1 after a peak and -1 after a trough, otherwise 0. Example with margin 0.002:
        // velocity climbs to 0.02 and falls to 0.017, which is below 0.018, so it returns 1. The
        // minimum resets to 0.017, and a later rise above 0.019 returns -1.
        if (inTransientRange) {
            if (x2 < maxValue - settings.detectionMargin) {
                minValue = x2;
                inTransientRange = false;
                return 1;
            }
        } else {

            if (x2 > minValue + settings.detectionMargin) {
                maxValue = x2;
                inTransientRange = true;
                return -1;
            }
        }
        return 0;
    }

    private void kalmanUpdate(double pressure, double h) {
// State prediction
        double x1 = estimate + velocity*h;
        double x2 = velocity;

// Calculation state covariance matrix elements
        double Ptemp = p12+h*p22;
        // Unlike the CUSUM filter, measurementNoise is added to P11 directly, P12 gets no noise
        // term, and P22 grows by maxP22.
        double P11 = p11+2.0*h*p12+h*h*p22+measurementNoise;
        double P12 = Ptemp;

        double P22 = p22 + maxP22;

// Residual
        residual = pressure - x1;

// Innovation covariance
        innovationVariance = processNoise + P11;

// Kalman gain
        double K1 = P11/innovationVariance;
        double K2 = P12/innovationVariance;

// Estimate
        estimate = x1 + residual*K1;
        velocity = x2 + residual*K2;

// Updated estimation covariance matrix elements
        p11 = (1-K1)*P11;
        p12 = (1-K1)*P12;

        p22 = -K2*P12+P22;
    }

    private void notifyEstimate() {
        if (listener != null) {
            listener.onEstimate(getEstimate());
        }
    }


    private void updatePhase() {
        // Runs on every call, whatever the phase, so the peak tracking stays current.
        int changeObservation = detectChange(velocity);
        // TRANSIENT_PHASE waits until p22 is below transientP22Threshold and velocity is inside
        // plus or minus transientVelocityThreshold. UNCHANGED moves to a DOWN in-progress phase
        // for velocity above changeThreshold, or to UP for velocity below its negative.
        switch (detectionPhase) {
            case TRANSIENT_PHASE:
                if (p22 < settings.transientP22Threshold && -settings.transientVelocityThreshold < velocity
                        && velocity < settings.transientVelocityThreshold) {
                    detectionPhase = ChangeDetectionPhase.UNCHANGED;
                }
                break;
            case UNCHANGED:
                if (velocity > settings.changeThreshold) {
                    detectionPhase = ChangeDetectionPhase.DOWN_CHANGE_IN_PROGRESS;
                } else if (velocity < -settings.changeThreshold) {
                    detectionPhase = ChangeDetectionPhase.UP_CHANGE_IN_PROGRESS;
                }
                break;
            case DOWN_CHANGE_IN_PROGRESS:
                // A down change is confirmed when velocity falls back from its peak; an up change
                // when it rises back from its trough.
                if (changeObservation == 1) {
                    detectionPhase = ChangeDetectionPhase.DOWN_CHANGE_DETECTED;
                }
                break;
            case UP_CHANGE_IN_PROGRESS:
                if (changeObservation == -1) {
                    detectionPhase = ChangeDetectionPhase.UP_CHANGE_DETECTED;
                }
                break;
            case DOWN_CHANGE_DETECTED:
                // A detected phase lasts one sample: the next call returns to TRANSIENT_PHASE and
                // multiplies p22 by transientGain, which leaves it unchanged at the default of 1.
                detectionPhase = ChangeDetectionPhase.TRANSIENT_PHASE;
                p22 *= settings.transientGain;
                break;
            case UP_CHANGE_DETECTED:
                detectionPhase = ChangeDetectionPhase.TRANSIENT_PHASE;
                p22 *= settings.transientGain;
                break;
        }

        SpeedState prevState = speedState;
        if (detectionPhase.equals(ChangeDetectionPhase.TRANSIENT_PHASE)) {
            speedState = SpeedState.NONE;
        } else if (detectionPhase.equals(ChangeDetectionPhase.UNCHANGED)) {
            speedState = SpeedState.NONE;
        } else if (Math.abs(velocity) < settings.changeThreshold) {
            speedState = SpeedState.NONE;
        } else if (Math.abs(velocity) < settings.escalatorSpeedThreshold) {
            speedState = SpeedState.ESCALATOR_SPEED;
        } else {
            speedState = SpeedState.ELEVATOR_SPEED;
        }

        if (listener != null && !speedState.equals(prevState)) {
            listener.onSpeedStateChanged(speedState);
        }
    }


    // Public methods

    @Override
    public void setListener(PressureFilterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStepDetected(StepEvent step) {
    }

    @Override
    public void onFloorChanged(GyroMeasurement floorChange) {
    }

    @Override
    public void onLocationChanged(MagnetometerMeasurement2 locationChange) {
    }

    @Override
    public void onPressureSample(PressureMeasurement pressureSample) {
        hasSample = true;
        lastSample = pressureSample;

        // lastPressure holds the sample time in seconds; it is null until the first sample, which
        // only seeds the estimate.
        Double prev = lastPressure;
        lastPressure = pressureSample.getPressureSeconds();

        if (prev == null) {
            estimate = pressureSample.pressure;
        } else {
            double timeSinceLastSample = lastPressure - prev;
            kalmanUpdate(pressureSample.pressure, timeSinceLastSample);
            updatePhase();
            notifyEstimate();
        }
    }

    @Override
    public boolean hasSample() {
        return hasSample;
    }

    @Override
    public SpeedState getSpeedState() {
        return speedState;
    }

    @Override
    public void start() {
        sensorManager.addListener(this);
    }

    @Override
    public void stop() {
        sensorManager.removeListener(this);
    }

    @Override
    public void reset() {

    }

    @Override
    public PressureFilterState getEstimate() {
        return lastPressure == null ? null : new PressureFilterState(lastPressure, estimate, velocity,
                lastSample.pressure);
    }


}

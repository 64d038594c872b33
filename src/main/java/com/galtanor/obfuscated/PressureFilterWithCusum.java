/*
 * Runs a two-state Kalman filter, pressure and its rate, on barometer samples from a sensor hub
 * listener that start registers and stop removes. Every sample after the first is predicted over
 * the elapsed time, corrected with the measurement and fed to two CUSUM detectors. The detector
 * with threshold 20.0 triggers the listener's onReset, and the one with threshold 1.5 can trigger
 * a rerun with boosted prediction noise. The step then classifies speed, notifies on a change, and
 * reports the estimate, gated until the first acceptance.
 */
package com.galtanor.obfuscated;

/**
 * Kalman filter on pressure samples with CUSUM change detection.
 */
public class PressureFilterWithCusum implements PressureFilter {

    // Post-CUSUM parameter settings
    public static double cusumDrift = 0.5;
    public static double cusumThresholdHigh = 1.5;
    public static double cusumThresholdLow = 20.0;

    public static double boostFactor = 1000.0;  // factor by which the prediction noise is boosted

    // gating parameter, default is to use gating
    public static boolean useCusumGating = true;
    public static double minJumpMeters = 0.5;
    public static double maxJumpMeters = 5.0;
    /**
     * Absolute pressure change in hPa for a 0.5 m climb, about 0.06, computed once when the class
     * loads, so later changes to minJumpMeters do not affect it.
     */
    public static double altitudeGatingLimit = Math.abs(
            PressureAltitudeUtils.pressureDeltaForAltitude(0.5));

    private final SensorHub sensorManager;
    private PressureFilterSettings2 settings;
    /**
     * Replaced by a new object on every step after the first; only the first sample writes into it
     * directly.
     */
    KalmanState state;
    private PressureFilterListener listener;
    private boolean hasSample;
    private double processNoise;
    private double measurementNoise;
    /**
     * Time of the latest sample in seconds; null until the first sample, which makes getEstimate
     * return null.
     */
    private Double lastTime;
    private SpeedState speedState;
    private PressureMeasurement lastSample;
    private final String tag = "PressureFilterWithCusum";
    /**
     * Threshold 1.5 detector; when settings enable boosting and it fires, the step is redone with
     * prediction noise multiplied by boostFactor.
     */
    private CusumDetector primaryCusum = new CusumDetector(cusumDrift, cusumThresholdHigh);

    /**
     * Threshold 20.0 detector; when it fires and a listener is set, the listener's onReset is
     * called.
     */
    private CusumDetector secondaryCusum = new CusumDetector(cusumDrift, cusumThresholdLow);
    /**
     * Stays true until isAcceptable accepts an estimate; after that every estimate passes.
     */
    private boolean firstCheck = true;
    private Double startTime;

    public PressureFilterWithCusum(PressureFilterSettings2 settings, SensorHub sensorManager) {
        this.sensorManager = sensorManager;
        this.settings = settings;

        hasSample = false;

        state = new KalmanState();
        state.covP11 = settings.p11Initial;
        state.covP12 = settings.p12Initial;
        state.covP22 = settings.p22Initial;
        // Stays NaN until the first sample sets it.
        state.pressure = Double.NaN;
        state.velocity = 0.0f;
        // rInitial becomes processNoise, which correctState adds to P11 in the innovation
        // variance, and qInitial becomes measurementNoise, which scales the prediction noise.
        processNoise = settings.rInitial;
        measurementNoise = settings.qInitial;
        lastTime = null;
        speedState = SpeedState.NONE;
        lastSample = null;
    }

    /**
     * Sets only the sensor hub, to null; settings and the Kalman state stay null, so samples can
     * be processed only by instances built with the other constructor.
     */
    public PressureFilterWithCusum() {
        this.sensorManager = null;
    }

    private static KalmanState predictState(KalmanState previousState, double interval, double measurementNoise) {
        KalmanState predictedState = new KalmanState();
        predictedState.pressure = previousState.pressure + interval * previousState.velocity;
        predictedState.velocity = previousState.velocity;
        // The constant-velocity step keeps velocity and propagates covariance with noise terms
        // dt^4/4, dt^3/2 and dt^2 times the noise value. Example: dt 1, P11 1, P12 0, P22 0.02 and
        // noise 0.001 give P11 1.02025, P12 0.0205 and P22 0.021.
        predictedState.covP11 = previousState.covP11 + 2.0 * interval * previousState.covP12 +
                interval * interval * previousState.covP22 + Math.pow(interval, 4) / 4.0 * measurementNoise;
        predictedState.covP12 =
                previousState.covP12 + interval * previousState.covP22 + Math.pow(interval, 3) / 2.0 * measurementNoise;
        predictedState.covP22 = previousState.covP22 + interval * interval * measurementNoise;

        return predictedState;
    }

    private static KalmanState correctState(KalmanState currentPredictedState, double pressure,
                                            double processNoise) {
        KalmanState updatedState = new KalmanState();
        // The residual is stored on the returned state, which is the object passed to both
        // detectors.
        updatedState.residual = pressure - currentPredictedState.pressure;
        double innovationVariance = currentPredictedState.covP11 + processNoise;
        // Only pressure is measured, so the gains use only P11 and P12. Example: P11 1.02025 with
        // noise 0.01 gives an innovation variance of 1.03025 and D11 of about 0.990, so a residual
        // of 0.5 moves the pressure by about 0.495.
        double D11 = currentPredictedState.covP11 / innovationVariance;
        double D21 = currentPredictedState.covP12 / innovationVariance;

        updatedState.pressure = currentPredictedState.pressure + updatedState.residual * D11;
        updatedState.velocity = currentPredictedState.velocity + updatedState.residual * D21;

        // Updated state covariance matrix elements
        updatedState.covP11 = (1 - D11) * currentPredictedState.covP11;
        updatedState.covP12 = (1 - D11) * currentPredictedState.covP12;
        // Equals P22 - D21*P12, the update for the unmeasured velocity component.
        updatedState.covP22 = -D21 * currentPredictedState.covP12 + currentPredictedState.covP22;

        return updatedState;
    }

    private void processSample(PressureMeasurement pressureSample) {
        hasSample = true;
        lastSample = pressureSample;

        // The first sample only seeds the pressure and the start time; there is no interval yet,
        // so no prediction, detection or report happens.
        Double prev = lastTime;
        lastTime = pressureSample.getPressureSeconds();

        if (prev == null) {
            state.pressure = pressureSample.pressure;
            startTime = pressureSample.getPressureSeconds();
        } else {
            double timeSinceLastSample = lastTime - prev;
            KalmanState predictedState = predictState(state, timeSinceLastSample, measurementNoise);
            KalmanState correctedState = correctState(predictedState, pressureSample.pressure, processNoise);

            KalmanState updatedState;
            // feed the corrected state to both CUSUM tests
            primaryCusum.update(correctedState);
            // Both detectors see the unboosted correction, even when the boosted result is kept.
            secondaryCusum.update(correctedState);

            if (secondaryCusum.isChangeDetected() && (listener != null))
                listener.onReset();

            // With boosting enabled and a detected change, redo the step with boosted prediction noise
            if (settings.useQBoosting && primaryCusum.isChangeDetected()) {
                // Boosting restarts from the previous state with prediction noise multiplied by
                // 1000; the larger covariance raises the gain, so the estimate moves further
                // toward the measurement.
                KalmanState boostedPredictedState = predictState(state, timeSinceLastSample,
                        measurementNoise * boostFactor);
                updatedState = correctState(boostedPredictedState, pressureSample.pressure, processNoise);
            } else {
                updatedState = correctedState;
            }
            state = updatedState;

            // Speed is classified before reporting, so a listener gets onSpeedStateChanged before
            // the matching onEstimate.
            updateSpeedState();
            reportEstimate();
        }
    }

    private boolean isAcceptable(PressureFilterState estimate) {
        // startTime is set by the first sample, which is never reported, so it is non-null
        // whenever this runs.
        double deltaTimeSinceStart = estimate.getTimeInSec() - startTime;
        if (firstCheck) {
            // Accepts once the elapsed time exceeds maxJumpMeters (5.0), or exceeds minJumpMeters
            // (0.5) while the velocity magnitude is below altitudeGatingLimit. Example: at 2 s a
            // velocity of 0.01 passes and 0.2 is held back; at 6 s anything passes.
            boolean accepted = ((deltaTimeSinceStart > maxJumpMeters) || (
                    (deltaTimeSinceStart > minJumpMeters)
                            && (Math.abs(estimate.getPressureVelocityEstimate()) < altitudeGatingLimit)));
            // After one acceptance firstCheck stays false for the life of the instance; no code
            // here sets it back.
            firstCheck = !accepted;
            return accepted;
        }

        return true; // gating only applies until the first accepted estimate
    }

    private void reportEstimate() {
        if (listener != null) {
            PressureFilterState estimate = getEstimate();
            if (useCusumGating) {
                // A rejected estimate is dropped, not queued for later.
                if (isAcceptable(estimate)) {
                    listener.onEstimate(estimate);
                }
            } else {
                listener.onEstimate(estimate);
            }
        }
    }

    private void updateSpeedState() {
        SpeedState prevState = speedState;
        // A small p22 or a velocity magnitude below x2ChangedThreshold means no movement;
        // otherwise the magnitude is compared with escalatorSpeedUpperThreshold. With defaults,
        // p22 0.01 and velocity -0.03 give ESCALATOR_SPEED.
        if ((state.covP22 < settings.p22MaxThreshold) ||
                (Math.abs(state.velocity) < settings.x2ChangedThreshold)) {
            speedState = SpeedState.NONE;
        } else if (Math.abs(state.velocity) < settings.escalatorSpeedUpperThreshold) {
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
    public boolean hasSample() {
        return hasSample;
    }

    @Override
    public SpeedState getSpeedState() {
        return speedState;
    }

    @Override
    public void start() {
        sensorManager.addListener(sampleListener);
    }

    @Override
    public void stop() {
        sensorManager.removeListener(sampleListener);
    }

    @Override
    public PressureFilterState getEstimate() {
        // Returns null before any sample. Right after the first sample, it gives the raw pressure
        // with zero velocity.
        return lastTime == null ? null
                : new PressureFilterState(lastTime, state.pressure, state.velocity, lastSample.pressure);
    }

    /**
     * Forwards only pressure samples; the other sensor callbacks and reset do nothing.
     */
    private SensorDataListener sampleListener = new SensorDataListener() {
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
            processSample(pressureSample);
        }

        @Override
        public void reset() {
        }
    };
}

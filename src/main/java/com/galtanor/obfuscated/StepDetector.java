/*
 * Turns accelerometer samples into step events. Each sample goes to a StepCandidateDetector, and
 * detectStep reports a step on the rising edge of its candidate flag, then ignores samples for one
 * step duration. Each step's timestamp goes to the StepListener and to a WalkingStateDetector,
 * whose state changes return through onWalkingStateChanged to the same listener. start attaches to
 * both sources and stop detaches from both.
 */
package com.galtanor.obfuscated;

public class StepDetector implements WalkingStateListener, SensorListener {

    private final WalkingStateDetector walkingDetector;
    private StepDetectorSettings settings;
    private StepCandidateDetector stepFrequencyEstimator;
    private StepListener stepListener;
    private long timeInNanos;
    private double stepDurationNanos;
    private boolean stepCandidateDetected;
    private double stepEndTime;
    private final SensorHub sensors;

    public StepDetector(StepDetectorSettings settings, SensorHub sensors) {
        this.settings = settings;
        this.sensors = sensors;
        walkingDetector = new WalkingStateDetector(settings);
        this.stepCandidateDetected = false;
        this.stepEndTime = 0d;
        refreshModel(true);
    }

    private void refreshModel(boolean forceRebuild) {
        // Rebuilds when forced or when the configured duration differs from the cached one; a new
        // detector starts without the old one's samples.
        if(forceRebuild || stepDurationNanos != settings.getStepDurationNanos()) {
            stepDurationNanos = settings.getStepDurationNanos();
            stepFrequencyEstimator = new StepCandidateDetector(stepDurationNanos, settings);
        }
    }

    private void processSample(AccelerometerMeasurement2 stepEvent) {
        stepFrequencyEstimator.addSample(stepEvent);
        // This sample's time is the "now" that detectStep and notifyStep use.
        timeInNanos = stepEvent.eventTime;
    }

    private void detectStep() {
        // stepEndTime is in seconds and timeInNanos in nanoseconds, hence the 1e-9. While blocked,
        // the candidate flag is not re-read and keeps its last value.
        if (!settings.isEnabled() || stepEndTime > (timeInNanos * 1e-9)) {
            return;
        }
        boolean oldStepCandidateDetected = this.stepCandidateDetected;
        stepCandidateDetected = stepFrequencyEstimator.isStepCandidate();
        // Only a false-to-true transition counts, so a candidate spanning several samples gives
        // one step.
        boolean newStepDetected = stepCandidateDetected && !oldStepCandidateDetected;
        if (stepCandidateDetected) {
            // For example, a candidate at 10.0 s with a duration of 0.3e9 ns blocks detection
            // until 10.3 s.
            stepEndTime = (timeInNanos + stepDurationNanos) * 1e-9;
        }
        if(!stepCandidateDetected) {
            // Frequency decays once per sample that passes the guard without a candidate.
            walkingDetector.decayStepFrequency();
        }

        if(newStepDetected) {
            notifyStep();
        }
    }

    private void notifyStep() {
        // Without a listener, the walking detector gets no step times either, so its frequency
        // only decays.
        if (stepListener != null) {
            stepListener.onStepTimestamp(timeInNanos);
            walkingDetector.processTimestamp(timeInNanos);
        }
    }

    public WalkingStateDetector.WalkingState getWalkingState() {
        return walkingDetector.getWalkingState();
    }

    public void setStepListener(StepListener stepListener) {
        this.stepListener = stepListener;
    }

    @Override
    public void onWalkingStateChanged(WalkingStateDetector.WalkingState newState, double stepFrequency) {
        // stepListener must be set before state changes arrive. The value passed on is the speed
        // that WalkingStateDetector computes.
        stepListener.onWalkingState(newState, stepFrequency);
    }

    @Override
    public void onAccelerometerEvent(AccelerometerMeasurement2 stepEvent) {
        processSample(stepEvent);
        detectStep();
    }

    @Override
    public void onGyroEvent(GyroMeasurement gyroEvent) {

    }

    @Override
    public void onBarometerEvent(PressureMeasurement barometreEvent) {

    }

    @Override
    public void onMagneticEvent(MagnetometerMeasurement2 magneticEvent) {

    }

    public void stop() {
        // Detaching from the hub stops samples, and removing the listener stops state forwarding.
        sensors.detach(this);
        walkingDetector.removeListener(this);
    }

    public void start() {
        sensors.attach(this);
        walkingDetector.addListener(this);
    }

    public double getStepFrequency() {
        return walkingDetector.getStepFrequency();
    }

    @Override
    public void onReset() {

    }

    @Override
    public String toString() {
        String state =  "stepThreshold:" + settings.getStepThreshold();
        state += ", \t stepLength:" + settings.getStepLength();
        state += ", \t stepFreq:" + walkingDetector.getStepFrequency();
        state += ", \t walkingState:" + walkingDetector.getWalkingState();
        state += ", \t stepCandidateIsDetected:" + this.stepCandidateDetected;
        return state;
    }
}

package com.galtanor.obfuscated;

/**
 * Finds the peaks of a step in the accelerometer: a sample is a step candidate while the smoothed
 * acceleration magnitude (in g) lies more than the step threshold above gravity.
 */
public class StepCandidateDetector {

    /** Weight of a new sample in the smoothed magnitude. */
    private static final double ALPHA = 0.5;

    private final double stepDurationNanos;
    private final StepDetectorSettings settings;
    /**
     * Starts at 1 g, the magnitude at rest, so the first samples do not look like a peak.
     */
    private double smoothed = 1.0;
    private boolean candidate;

    public StepCandidateDetector(double stepDurationNanos, StepDetectorSettings settings) {
        this.stepDurationNanos = stepDurationNanos;
        this.settings = settings;
    }

    public void addSample(AccelerometerMeasurement2 sample) {
        double magnitude = Math.sqrt(sample.x * sample.x + sample.y * sample.y + sample.z * sample.z);
        // This is exponential smoothing: from 1.0, a sample of 1.6 gives 1.3, and a second gives
        // 1.45.
        smoothed += ALPHA * (magnitude - smoothed);
        // Recomputed on every sample, so the flag holds only until the next one. Samples must be
        // in g for 1.0 to stand for gravity.
        candidate = smoothed - 1.0 > settings.getStepThreshold();
    }

    public boolean isStepCandidate() {
        return candidate;
    }

    public double getStepDurationNanos() {
        return stepDurationNanos;
    }
}

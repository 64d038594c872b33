package com.galtanor.obfuscated;

/**
 * Judges likelihoods against the thresholds of the settings. The misfit of a scan is -ln of its
 * likelihood (half the mean squared normalised residual of a Gaussian model); above the local, floor
 * or global re-initialisation threshold the position is searched again that widely.
 */
public class ThresholdLimiter implements Scorer {

    protected final LocationSettings settings;

    public ThresholdLimiter(LocationSettings settings) {
        this.settings = settings;
    }

    /**
     * An old threshold on the summed residual (dB) turned into a misfit threshold: threshold / scale.
     */
    public static double convertThreshold(double oldThreshold, double scale) {
        // For example, an old threshold of 30 dB with scale 10 becomes a misfit of 3.
        return oldThreshold / scale;
    }

    /** The misfit of a likelihood: -ln(likelihood). */
    protected static double misfit(double likelihood) {
        // Clamping keeps a zero or negative likelihood from giving infinity; the largest misfit is
        // about 744.4.
        return -Math.log(Math.max(likelihood, Double.MIN_VALUE));
    }

    @Override
    public double score(double[] weights, int count, int order) {
        // Starting at 0 means all-negative weights score 0, while an empty array scores 1.0.
        double best = 0.0;
        for (double w : weights) {
            best = Math.max(best, w);
        }
        return weights.length == 0 ? 1.0 : best;
    }

    @Override
    public boolean passesScan(double likelihood, CategorizedRadioScan scan) {
        // The sample count is checked first. The likelihood itself, not its misfit, is compared
        // with threshold O.
        return passesSamples(scan) && isSignificant(likelihood);
    }

    @Override
    public boolean isSignificant(double likelihood) {
        return likelihood >= settings.getThresholdO();
    }

    @Override
    public boolean passesSamples(CategorizedRadioScan scan) {
        return scan.hasEnoughMeasurements();
    }

    @Override
    public boolean isLocalReinitReady(double likelihood) {
        // A higher misfit means a worse fit. A likelihood of 1 has misfit 0 and never exceeds a
        // non-negative threshold.
        return misfit(likelihood) > settings.getThresholdL();
    }

    @Override
    public boolean isFloorReinitReady(double likelihood) {
        return misfit(likelihood) > settings.getThresholdM();
    }

    @Override
    public boolean isGlobalReinitReady(double likelihood) {
        return misfit(likelihood) > settings.getThresholdN();
    }
}

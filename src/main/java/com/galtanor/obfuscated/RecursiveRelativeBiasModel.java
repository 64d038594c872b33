/*
 * Scores like RelativeBiasModel but keeps a weighted running estimate of the fitted slopes; once a
 * smoothed slope exists, every position is scored with it instead of its own fit. setSampleCount,
 * called before each batch of positions, folds the last batch into the smoothed value.
 */
package com.galtanor.obfuscated;

/**
 * Relative bias model
 *
 */
public class RecursiveRelativeBiasModel implements RadioBiasModel {
    protected RunningStatistics stats = new RunningStatistics();
    private Snapshot smoothedStats = null;

    /**
     * Snapshots with spread above 0.1 are ignored. The first accepted one sets the mean with
     * spread 1.0. Each later one adds 0.001 to s and moves the mean by gain g = s/(s+0.1): s 1.0
     * becomes 1.001, g is about 0.909 and the new s about 0.091.
     */
    private void updateSmoothed(Snapshot stats) {
        if (stats.stdDev > 0.1)
            return;

        if (smoothedStats == null) {
            smoothedStats = new Snapshot(stats.mean, 1.0);
        } else {
            smoothedStats.stdDev = smoothedStats.stdDev + 0.001;
            double deltaMean = stats.mean - smoothedStats.mean;
            double g = smoothedStats.stdDev / (smoothedStats.stdDev + 0.1);
            smoothedStats.mean = deltaMean * g + smoothedStats.mean;
            smoothedStats.stdDev = (1.0 - g) * smoothedStats.stdDev;
        }
    }

    @Override
    public double computeScore(LikelihoodFunction scorer, double[] grid, double[] measured, double m, double popularity) {
        double slope = RelativeBiasModel.computeSlope(grid, measured, m);
        double[] residual = RelativeBiasModel.computeResidualVector(slope, grid, measured);
        double result = scorer.score(residual, popularity);
        // Each slope is weighted by the score it produced.
        stats.add(slope, result);
        return smoothedStats != null ? scorer.score(RelativeBiasModel.computeResidualVector(smoothedStats.mean, grid, measured), popularity) : result;
    }

    @Override
    public void setSampleCount(int count) {
        // Folds only when the batch had data and more than five measured strengths; the statistics
        // are cleared either way.
        if (stats.hasData() && count > 5) {
            Snapshot snapshot = stats.snapshot();
            updateSmoothed(snapshot);
        }
        stats.reset();
    }

}

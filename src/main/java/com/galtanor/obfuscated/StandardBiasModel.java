/*
 * Scores the differences between measured levels and map levels, each map level first raised to at
 * least m. It keeps no state.
 */
package com.galtanor.obfuscated;

public class StandardBiasModel implements RadioBiasModel {

    /**
     * The length follows measured, so grid must be at least as long. Example: m -90, map -95 and
     * measured -80 give 10; map -70 gives -10.
     */
    private static double[] clampedDifferences(double[] grid, double[] measured, double m) {
        double[] res = new double[measured.length];
        for (int i = 0; i < measured.length; i++) {
            double clampedGrid = Math.max(grid[i], m);
            res[i] = measured[i] - clampedGrid;
        }
        return res;
    }

    /**
     * Same differences, with tau and n forwarded to the four-argument form of the scorer.
     */
    public static double computeScoreWithCounts(LikelihoodFunction scorer, double[] grid, double[] measured, double m, double popularity,
                                          int tau, int n) {
        return scorer.score(clampedDifferences(grid, measured, m), popularity, tau, n);
    }

    @Override
    public double computeScore(LikelihoodFunction scorer, double[] grid, double[] measured, double m, double popularity) {
        double[] res = clampedDifferences(grid, measured, m);
        return scorer.score(res, popularity);
    }

    public double computeCountedScore(LikelihoodFunction scorer, double[] grid, double[] measured, double m, double popularity,
                                      int tau, int n) {
        return computeScoreWithCounts(scorer, grid, measured, m, popularity, tau, n );
    }

    @Override
    public void setSampleCount(int count) {
    }

}

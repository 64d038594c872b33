/*
 * Fits a slope with MathUtils.regressionSlope over map levels and measured-minus-map differences,
 * then scores the residuals left after removing that trend. It keeps no state between calls.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;

public class RelativeBiasModel implements RadioBiasModel {

    protected static double computeSlope(double[] grid, double[] measured, double m) {
        double slope = 0.0;
        int tau = grid.length;
        ArrayList<Double> delta = new ArrayList<Double>();
        ArrayList<Double> grid2 = new ArrayList<Double>();
        for (int i = 0; i < tau; i++) {
            // Levels at or below the floor m are left out of the fit and overwritten with m in the
            // caller's array, so the later residuals use the clamped value.
            if (grid[i] > m) {
                delta.add(measured[i] - grid[i]);
                grid2.add(grid[i]);
            } else {
                grid[i] = m;
            }
        }

        // With fewer than two levels above m the slope stays 0, and the residuals reduce to
        // measured minus map level.
        if (delta.size() >= 2) {
            slope = MathUtils.regressionSlope(grid2, delta, -100.0, 0.0);
        }
        return slope;
    }

    protected static double[] computeResidualVector(double slope, double[] grid, double[] measured) {
        double[] res = new double[grid.length];
        for (int i = 0; i < res.length; i++) {
                Double hypothesis = grid[i];
                // Example: slope 0.1, map -60 and measured -52 give predicted (-60+100)·0.1 = 4
                // and residual -52 - 4 + 60 = 4.
                double predicted = (hypothesis - -100.0) * slope + 0.0;
                res[i] = measured[i] - predicted - hypothesis;
            }
        return res;
    }

    @Override
    public double computeScore(LikelihoodFunction scorer, double[] grid, double[] measured, double m, double popularity) {
        double slope = computeSlope(grid, measured, m);
        double[] res = computeResidualVector(slope, grid, measured);
        return scorer.score(res, popularity);
    }

    @Override
    public void setSampleCount(int count) {
    }

}

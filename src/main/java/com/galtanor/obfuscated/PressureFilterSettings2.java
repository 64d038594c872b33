/*
 * Holds public tuning values for the CUSUM pressure filter, with defaults set in the constructor;
 * toString prints every one of them.
 */
package com.galtanor.obfuscated;

public class PressureFilterSettings2 {
    // initial state covariance matrix
    public double p11Initial;
    public double p12Initial;
    public double p22Initial;

    // noise parameters
    public double rInitial;
    public double qInitial;

    // Q initial adjustment
    public double p22MaxThreshold;

    // Escalator detection by P22 and velocity
    public double x2ChangedThreshold;
    public double escalatorSpeedUpperThreshold;

    // boost the prediction noise when a CUSUM change is detected
    public boolean useQBoosting;

    public PressureFilterSettings2() {
        p11Initial = 1.0;
        p12Initial = 0.0;
        p22Initial = 1.0;

        rInitial = 0.01;
        qInitial = 0.001;

        p22MaxThreshold = 0.001;
        // A velocity magnitude below this, or p22 below p22MaxThreshold, gives SpeedState.NONE in
        // the CUSUM filter.
        x2ChangedThreshold = 0.012;

        // With p22 at least p22MaxThreshold, a velocity magnitude from x2ChangedThreshold up to
        // below this value counts as escalator speed, and anything higher counts as elevator
        // speed. With the defaults, 0.03 is escalator speed and 0.08 is elevator speed.
        escalatorSpeedUpperThreshold = 0.05;
        useQBoosting = false;
    }

    @Override
    public String toString() {
        return "PressureFilterSettings2{" +
                "P11_0=" + p11Initial +
                ", P12_0=" + p12Initial +
                ", P22_0=" + p22Initial +
                ", R_0=" + rInitial +
                ", Q_0=" + qInitial +
                ", P22MaxThreshold=" + p22MaxThreshold +
                ", x2ChangedThreshold=" + x2ChangedThreshold +
                ", escalatorSpeedUpperThreshold=" + escalatorSpeedUpperThreshold +
                ", useQboosting=" + useQBoosting +
                '}';
    }
}

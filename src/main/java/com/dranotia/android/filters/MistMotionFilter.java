package com.dranotia.android.filters;

/**
 * Takes gravity out of the accelerometer's readings: each axis goes through its own second order
 * Butterworth high-pass filter (a MistFilterIIR), so what is left is the phone's own motion.
 * The coefficients follow the sample rate the caller measures; until it knows one, the rate the
 * sensors are registered with (SENSOR_DELAY_NORMAL, 5 Hz) is taken.
 */
public class MistMotionFilter {
    private static final int ORDER = 2;
    private static final int AXES = 3;
    /**
     * Below this frequency (Hz) a reading counts as gravity or a slow tilt.
     */
    private static final double CUTOFF_HZ = 0.5;
    private static final int DEFAULT_SAMPLE_RATE_HZ = 5;

    private final MistFilterIIR[] axisFilters = new MistFilterIIR[AXES];
    private int coefficientsRateHz = -1;
    private double[] a;
    private double[] b;

    public MistMotionFilter() {
        for (int i = 0; i < AXES; i++) {
            axisFilters[i] = new MistFilterIIR(ORDER);
        }
    }

    /**
     * Filters one reading.
     *
     * @param xyz          the acceleration along x, y and z (m/s^2)
     * @param sampleRateHz the measured sample rate, 0 while not yet known
     * @return the filtered x, y and z
     */
    public double[] filter(double[] xyz, int sampleRateHz) {
        // A rate at or below twice the cutoff (1 Hz) puts the cutoff at or past Nyquist, where
        // tan(π·0.5/rate) blows up. So such rates, 0 included, fall back to 5 Hz.
        int rate = sampleRateHz > 2 * CUTOFF_HZ ? sampleRateHz : DEFAULT_SAMPLE_RATE_HZ;
        // Coefficients are rebuilt only when the rate in use changes. The axis filters keep their
        // state across the switch.
        if (rate != coefficientsRateHz) {
            computeCoefficients(rate);
        }
        double[] output = new double[AXES];
        // A shorter input leaves the missing axes at 0 and their filters untouched; extra values
        // are ignored.
        for (int i = 0; i < AXES && i < xyz.length; i++) {
            output[i] = axisFilters[i].filter(xyz[i], a, b);
        }
        return output;
    }

    /**
     * Second order Butterworth high-pass through the bilinear transform (with pre-warping):
     * H(z) = (1 - 2z^-1 + z^-2) / (a0 + a1 z^-1 + a2 z^-2) scaled so that a0 is 1.
     */
    private void computeCoefficients(int rateHz) {
        // Worked example at 5 Hz: k = tan(0.1π) ≈ 0.325 and norm ≈ 1 / (1 + 0.459 + 0.106) ≈
        // 0.639.
        double k = Math.tan(Math.PI * CUTOFF_HZ / rateHz);
        double q = Math.sqrt(2.0);
        double norm = 1.0 / (1.0 + q * k + k * k);
        // The numerator sums to zero (norm - 2·norm + norm), so a constant reading such as gravity
        // settles to 0.
        b = new double[]{norm, -2.0 * norm, norm};
        a = new double[]{1.0, 2.0 * (k * k - 1.0) * norm, (1.0 - q * k + k * k) * norm};
        coefficientsRateHz = rateHz;
    }
}

/*
 * Static numeric helpers for angles, Gaussian densities, weighted random index selection, array
 * reductions and conversions, a 3x3 matrix-vector product, GMT time and number formatting. The
 * angle helpers rest on modulo, which is Java's truncated remainder; wrapToRange corrects its
 * sign, and wrapAngle and angularDistance build on wrapToRange. quantileIndex combines
 * cumulativeSum with RandomSource, and removeMax combines absoluteValues with
 * indexOfMaxIgnoringNaN. Several array helpers read x[0] and so throw on an empty array.
 */
package com.galtanor.obfuscated;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MathUtils {

    private MathUtils() {
    }

    public static double wrapAngle(final double angle) {
        // Shifts by pi so that wrapToRange's [0, 2pi) becomes [-pi, pi). For example, 3pi/2
        // becomes 5pi/2, wraps to pi/2, then becomes -pi/2.
        return wrapToRange(angle + Math.PI, 2 * Math.PI) - Math.PI;
    }

    public static double wrapToRange(final double value, final double range) {
        // The inner remainder can be negative, for example -1 % 4 = -1. Adding range and taking
        // the remainder again gives 3, so results land in [0, range) for a positive range.
        return modulo(modulo(value, range) + range, range);
    }

    public static double modulo(final double x, final double y) {
        // Truncated remainder: the result takes the sign of x, for example -7 % 3 = -1.
        return x % y;
    }

    public static double normalPdf(final double x, final double mean, final double variance) {
        // Scales the kernel by 1/sqrt(2 pi variance) to give the normal density; variance must be
        // positive.
        return 1 / Math.sqrt(2 * Math.PI * variance) * gaussianKernel(x, mean, variance);
    }

    public static double gaussianKernel(final double x, final double mean, final double variance) {
        final double dist = x - mean;
        // Unnormalised Gaussian exp(-(x-mean)^2/(2 variance)), which equals 1 at the mean.
        return Math.exp(dist * (-1 / (2 * variance) * dist));
    }

    /*
    * Weighted mean of two angles
    * */
    public static double circularMean(final double angle1,
                                      final double angle2,
                                      final double w1,
                                      final double w2) {

        final double sum = w1 + w2;
        // Averages the weighted unit vectors and takes atan2 of the result, so the answer lies in
        // (-pi, pi] and handles wrap-around. For example, equal weights on 0 and pi/2 give pi/4.
        // Weights that sum to zero divide by zero.
        final double x = (w1 * Math.cos(angle1) + w2 * Math.cos(angle2)) / sum;
        final double y = (w1 * Math.sin(angle1) + w2 * Math.sin(angle2)) / sum;

        return Math.atan2(y, x);
    }

    public static double circularMidpoint(final double angle1, final double angle2) {
        return circularMean(angle1, angle2, 0.5, 0.5);
    }

    public static double reflectIntoRange(final double angle, final double range) {
        // The sign of angle is dropped before wrapping, so angle and -angle give the same result.
        // For example, with range 4 and angle 3 or -3: (3 + 2) % 4 - 2 = -1.
        return modulo(Math.abs(angle) + range / 2, range) - range / 2;
    }

    public static double reflectAbsIntoRange(final double angle, final double range) {
        // Same as reflectIntoRange but made absolute, so range 4 and angle 3 give 1.
        return Math.abs(modulo(Math.abs(angle) + range / 2, range) - range / 2);
    }

    public static double regressionSlope(final ArrayList<Double> x,
                                         final ArrayList<Double> y,
                                         final double xMean,
                                         final double yMean) {

        double numerator = 0;
        double denominator = 0;

        for (int i = 0, n = x.size(); i < n; i++) {
            // Least-squares slope: the sum of cross deviations over the sum of squared x
            // deviations. y must be at least as long as x, and all-equal x values make the
            // denominator zero.
            numerator += (y.get(i) - yMean) * (x.get(i) - xMean);
            denominator += (x.get(i) - xMean) * (x.get(i) - xMean);
        }

        return numerator / denominator;
    }

    public static void normalize(double[] probabilities) {

        double sum = 0.0;
        for (double element : probabilities) {
            sum += element;
        }

        for (int i = 0; i < probabilities.length; ++i) {
            // Divides in place by the total, so each entry becomes its fraction of the sum; a zero
            // total yields NaN or infinities.
            probabilities[i] = probabilities[i] / sum;
        }
    }

    public static int quantileIndex(final double[] weights) {
        final double[] cumWeights = cumulativeSum(weights);
        // Checked only when assertions are enabled.
        assert cumWeights[cumWeights.length - 1] > 0.0;

        // Scales a RandomSource draw by the total weight to get a position along the cumulative
        // sums.
        final double position = RandomSource.nextDouble() * cumWeights[cumWeights.length - 1];

        // The loop skips every cumulative sum below position and returns the first index whose sum
        // reaches it. For example, weights [1, 3] give sums [1, 4], and position 2.5 selects index
        // 1.
        int i2 = 0;
        while (cumWeights[i2++] < position) ;
        return i2 - 1;
    }

    public static double[] cumulativeSum(final double[] x) {
        final double[] cumSum = new double[x.length];
        // Reads x[0] first, so an empty input throws ArrayIndexOutOfBoundsException.
        cumSum[0] = x[0];

        for (int i = 1; i < cumSum.length; i++) {
            cumSum[i] = cumSum[i - 1] + x[i];
        }

        return cumSum;
    }

    public static double[] removeMax(final double[] x) {
        // Drops the first element of largest magnitude. For example, [1, -5, 3] has absolute
        // values [1, 5, 3], so index 1 is dropped, giving [1, 3].
        final int inx = indexOfMaxIgnoringNaN(absoluteValues(x));
        final double[] result = new double[x.length - 1];

        for (int i = 0, i2 = 0; i < result.length; i++) {
            // Once i reaches the removed index, the source index i2 runs one ahead of i for the
            // rest of the copy.
            if (i == inx) i2++;
            result[i] = x[i2];
            i2++;
        }

        return result;
    }

    public static double max(final double[] x) {
        // Seeds with x[0]; Math.max returns NaN if any element is NaN.
        return maxOf(x, x[0]);
    }

    public static double maxOf(final double[] x, final double start) {
        // start acts as a floor: if it exceeds every element, it is returned.
        double max = start;
        for (final double value : x) {
            max = Math.max(max, value);
        }
        return max;
    }

    public static int indexOfMaxIgnoringNaN(final double[] x) {
        final int n = x.length;
        int index = 0;
        // If every entry is NaN, the loop below never breaks and index 0 is returned.
        double max = x[index];

        // Find the first non-NaN entry
        for (int i = 0; i < n; i++) {
            if (!Double.isNaN(x[i])) {
                max = x[i];
                index = i;
                break;
            }
        }

        // Check against that one
        if (index != n - 1) {
            for (int i = index + 1; i < n; i++) {
                // The strict comparison keeps the earliest of equal maxima.
                if (x[i] > max && !Double.isNaN(x[i])) {
                    max = x[i];
                    index = i;
                }
            }
        }
        return index;
    }

    public static double sum(final double[] x) {
        double sum = 0;
        for (int i = 0; i < x.length; i++) {
            sum += x[i];
        }
        return sum;
    }

    public static int indexOfMaxShort(final short[] x) {
        short max = x[0];
        int index = 0;

        for (int i = 0; i < x.length; i++) {
            // The strict comparison keeps the first index among ties; x must be non-empty.
            if (x[i] > max) {
                max = x[i];
                index = i;
            }
        }
        return index;
    }

    public static double[] toArray(final List<Double> x) {
        final int n = x.size();
        final double[] a = new double[n];
        for (int i = 0; i < n; i++) {
            // Unboxing throws NullPointerException on a null list entry.
            a[i] = x.get(i);
        }
        return a;
    }

    public static List<Double> toList(final double[] x) {
        List<Double> result = new ArrayList<Double>();
        // A null array yields an empty list rather than an exception.
        if (null != x) {
            for (double e : x) {
                result.add(e);
            }
        }
        return result;
    }

    public static double[] multiplyMatrixVector(final double[] matrix, final double[] vector) {

        final double[] product = new double[3];
        // matrix holds a 3x3 matrix in row-major order: entries 0-2 form the first row, and their
        // dot product with vector gives product[0].
        product[0] = matrix[0] * vector[0] + matrix[1] * vector[1] + matrix[2] * vector[2];
        product[1] = matrix[3] * vector[0] + matrix[4] * vector[1] + matrix[5] * vector[2];
        product[2] = matrix[6] * vector[0] + matrix[7] * vector[1] + matrix[8] * vector[2];

        return product;
    }

    public static double angularDistance(final double angle1, final double angle2) {
        // Wrapping the difference into [-pi, pi) and taking its magnitude gives the shorter way
        // round, in [0, pi]. For example, 350 and 10 degrees expressed in radians come out 20
        // degrees apart.
        return Math.abs(wrapAngle(angle1 - angle2));
    }

    public static double[] zeros(final int n) {
        final double[] result = new double[n];
        for (int i = 0; i < n; ++i) {
            result[i] = 0.0;
        }
        return result;
    }

    public static double[] ones(int n) {
        final double[] result = new double[n];
        for (int i = 0; i < n; ++i) {
            result[i] = 1.0;
        }
        return result;
    }

    public static double[] scale(final double[] x, final double factor) {
        final double[] out = new double[x.length];
        for (int i = 0, n = out.length; i < n; i++) {
            out[i] = x[i] * factor;
        }
        return out;
    }

    /**
     * Calculate the square of each element.
     *
     * @param x data to be squared
     * @return squared data
     */
    public static double[] squares(final double[] x) {
        final double[] y = new double[x.length];
        for (int i = 0; i < x.length; i++) {
            y[i] = x[i] * x[i];
        }
        return y;
    }

    /**
     * Calculate the absolute value of each element.
     *
     * @param x data
     * @return absolute values
     */
    public static double[] absoluteValues(final double[] x) {
        final double[] y = new double[x.length];
        for (int i = 0; i < x.length; i++) {
            y[i] = Math.abs(x[i]);
        }
        return y;
    }

    public static long currentTimeMillis() {
        // Epoch milliseconds do not depend on time zone, so the GMT calendar gives the same
        // instant as the system clock.
        return getGmtCalendar().getTimeInMillis();
    }


    public static String formatNumber(final double x, final int fractionDigits) {
        final NumberFormat nf = NumberFormat.getInstance(Locale.US);
        // The US locale fixes the decimal point, at least one fraction digit is shown, and
        // grouping is off. For example, 1234.5678 with 2 digits gives "1234.57", and 3 gives
        // "3.0".
        nf.setMinimumFractionDigits(1);
        nf.setMaximumFractionDigits(fractionDigits);
        nf.setMaximumIntegerDigits(20);
        nf.setGroupingUsed(false);

        return nf.format(x);
    }

    /**
     * Default gmt+00:00 calendar.
     *
     * @return default gmt+00:00 calendar
     */
    public static Calendar getGmtCalendar() {
        // Creates a new calendar set to the current time on each call.
        return Calendar.getInstance(TimeZone.getTimeZone("GMT+00:00"), Locale.US);

    }

}

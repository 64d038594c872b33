package com.galtanor.obfuscated;

import java.util.Random;

/**
 * The particle filter's shared source of random numbers.
 */
public final class RandomSource {

    /**
     * One unseeded Random for the whole process, so runs are not repeatable. java.util.Random is
     * thread-safe, but threads contend for its seed.
     */
    private static final Random RANDOM = new Random();

    private RandomSource() {
    }

    /** Uniform in [0, 1). */
    public static double nextDouble() {
        return RANDOM.nextDouble();
    }

    /** Uniform in [0, 1); a random fraction of a distance. */
    public static double nextValue() {
        // Draws from the same generator as nextDouble, so the two share one sequence.
        return RANDOM.nextDouble();
    }

    /** Uniform in [0, bound). */
    public static int nextInt(int bound) {
        // bound must be positive, or Random throws IllegalArgumentException.
        return RANDOM.nextInt(bound);
    }

    /** A random index into a list of the given size. */
    public static int nextIndex(int size) {
        return RANDOM.nextInt(size);
    }

    /** A normal sample with the given mean and standard deviation. */
    public static double sample(double mean, double stdDev) {
        return mean + stdDev * RANDOM.nextGaussian();
    }

    /**
     * count different indices in [0, size), in random order.
     */
    public static int[] randomIndices(int size, int count) {
        // This is a partial Fisher-Yates shuffle in which only the first n places are shuffled.
        // For example, size 5 with count 2 swaps places 0 and 1 with random later ones and returns
        // those two.
        int[] all = new int[size];
        for (int i = 0; i < size; i++) {
            all[i] = i;
        }
        // A count above size gives all size indices, and size 0 gives an empty array.
        int n = Math.min(count, size);
        for (int i = 0; i < n; i++) {
            int j = i + RANDOM.nextInt(size - i);
            int t = all[i];
            all[i] = all[j];
            all[j] = t;
        }
        int[] result = new int[n];
        System.arraycopy(all, 0, result, 0, n);
        return result;
    }
}

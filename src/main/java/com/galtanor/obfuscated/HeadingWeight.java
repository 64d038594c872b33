package com.galtanor.obfuscated;

/**
 * Weighs particles based on step heading
 */
public interface HeadingWeight {
    /**
     * Multiplies the particle's weight in place by a factor for this step.
     */
    void applyWeight(Particle particle, Step step);
}

package com.galtanor.obfuscated;

/**
 * Computes a weight for an observation from the particle set.
 */
public interface ObservationWeighter {
    /**
     * Returns a weight for the observation computed from the particle set.
     */
    double weight(ParticleSet particles, LinkTypeResolver linkTypeResolver);
}

/*
 * Gives every observation the same weight of 1.0, ignoring both the particles and the link types.
 */
package com.galtanor.obfuscated;

/**
 * This observation weighter returns 1.0.
 *
 */
public class UnitObservationWeighter implements ObservationWeighter {
    @Override
    public double weight(ParticleSet particles, LinkTypeResolver linkTypeResolver) {
        return 1.0;
    }
}

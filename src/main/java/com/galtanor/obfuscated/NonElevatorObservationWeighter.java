/*
 * Weights an observation by one minus the fraction of particle weight on elevator links; for
 * example, a fraction of 0.25 gives 0.75.
 */
package com.galtanor.obfuscated;

public class NonElevatorObservationWeighter implements ObservationWeighter {

    @Override
    public double weight(ParticleSet particles, LinkTypeResolver linkTypeResolver) {
        double expWeightFractionOnLink = particles.getWeightFraction(LinkType.ELEVATOR, linkTypeResolver);
        return 1.0 - expWeightFractionOnLink;
    }
}

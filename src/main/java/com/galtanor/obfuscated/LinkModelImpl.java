package com.galtanor.obfuscated;

/**
 * The link model of a particle set on its network map.
 */
public class LinkModelImpl implements LinkModel {

    private final ParticleSet particles;
    private final NetworkMap map;

    public LinkModelImpl(ParticleSet particles, NetworkMap map) {
        this.particles = particles;
        this.map = map;
    }

    @Override
    public double getWeightFraction(LinkType type) {
        // Asks the particle set on every call; nothing is cached here.
        return particles.getWeightFraction(type, map);
    }
}

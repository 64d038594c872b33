/*
 * Scales a particle's weight by a fixed factor that depends only on its map position; the step's
 * heading is never read.
 */
package com.galtanor.obfuscated;

/**
 * Weighs particles only by link jumps and cross floor links, ignoring the step heading
 */
public class BinaryHeadingWeight implements HeadingWeight {

    protected NetworkMap map;
    protected FilterSettings settings;

    public BinaryHeadingWeight(NetworkMap map, FilterSettings settings) {
        this.map = map;
        this.settings = settings;
    }

    @Override
    public void applyWeight(Particle particle, Step step) {
        NetPos pos = particle.getPosition();
        LinkSegment link = map.getLink(pos.getLink());

        // Checked in order: a position within the jump threshold gets 1e-12, which nearly removes
        // the particle; otherwise a cross-floor link outside strict link mode gets 0; anything
        // else keeps its weight.
        double weight = map.isWithin(pos, settings.getJumpThreshold()) ?
                1e-12 : map.isCrossFloor(link) && !settings.isStrictLinkMode() ?
                0.0 : 1.0;

        particle.scaleWeight(weight);
    }
}

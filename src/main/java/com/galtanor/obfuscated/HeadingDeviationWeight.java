/*
 * Weights a particle by the Gaussian of the angle between the step heading and its link. Positions
 * within the jump threshold are nearly removed and cross-floor links are zeroed.
 */
package com.galtanor.obfuscated;

public class HeadingDeviationWeight implements HeadingWeight {

    protected NetworkMap map;
    protected FilterSettings settings;

    public HeadingDeviationWeight(NetworkMap map, FilterSettings settings) {
        this.map = map;
        this.settings = settings;
    }

    @Override
    public void applyWeight(Particle particle, Step step) {
        NetPos pos = particle.getPosition();
        LinkSegment link = map.getLink(pos.getLink());

        double weight;
        // The jump test wins over the cross-floor test. The factor 1e-12 keeps such a particle
        // barely alive rather than at exactly zero.
        if (map.isWithin(pos, settings.getJumpThreshold())) {
            weight = 1e-12;
        } else if(map.isCrossFloor(link) && !settings.isStrictLinkMode()) {
            weight = 0;
        } else {
            double heading = step.heading;
            double dStep = map.distanceTo(heading, pos);
            double dLink = MathUtils.wrapToRange(dStep - link.getHeading(), Math.PI);
            weight = FilterMath.gaussianWeightFromSettings(dLink, settings);
        }

        particle.scaleWeight(weight);
    }
}

/*
 * Weights a particle by the Gaussian of the step-to-link heading difference, zeroing cross-floor
 * links outside strict link mode. It softens the weight for positions within the jump threshold of
 * a segment.
 */
package com.galtanor.obfuscated;

public class HeadingDistanceWeight implements HeadingWeight {

    protected NetworkMap map;
    protected FilterSettings settings;

    public HeadingDistanceWeight(NetworkMap map, FilterSettings settings) {
        this.map = map;
        this.settings = settings;
    }

    @Override
    public void applyWeight(Particle particle, Step step) {
        NetPos pos = particle.getPosition();
        LinkSegment link = map.getLink(pos.getLink());

        double weight;
        if (map.isCrossFloor(link) && !settings.isStrictLinkMode()) {
            weight = 0;
        } else {
            double heading = step.heading;
            double dStep = map.distanceTo(heading, pos);
            double dLink = MathUtils.wrapToRange(dStep - link.getHeading(), Math.PI);
            weight = FilterMath.gaussianWeightFromSettings(dLink, settings);
            // A null result means the position is not within the threshold, and the Gaussian
            // weight is used unchanged.
            Double distanceFromSegment = map.distanceIfWithin(pos, settings.getJumpThreshold());
            if(distanceFromSegment != null) {
                double turnThreshold = settings.getTurnThreshold();
                double jumpThreshold = settings.getJumpThreshold();
                // Equals distance / jumpThreshold. The multiplier grows linearly from
                // turnThreshold at distance 0 to 1 at the threshold; for example, turnThreshold
                // 0.5 at half the threshold gives 0.75.
                double ratio = 1d - (jumpThreshold - distanceFromSegment) / jumpThreshold;
                weight *= ratio * (1 - turnThreshold) + turnThreshold;
            }
        }

        particle.scaleWeight(weight);
    }
}

/*
 * Scales a particle's weight by how well the step heading fits its link. Elevator links get a
 * fixed weight, cross-floor links are zeroed, and near a jump the weight is softened.
 */
package com.galtanor.obfuscated;

public class ElevatorAwareHeadingWeight implements HeadingWeight {

    protected NetworkMap map;
    protected FilterSettings settings;

    public ElevatorAwareHeadingWeight(NetworkMap map, FilterSettings settings) {
        this.map = map;
        this.settings = settings;
    }

    @Override
    public void applyWeight(Particle particle, Step step) {

        double heading = map.distanceTo(step.heading, particle.getPosition());

        NetPos pos = particle.getPosition();
        LinkSegment link = map.getLink(pos.getLink());

        double weight;

        // The cross-floor test comes first, so it also zeroes elevator links.
        if (map.isCrossFloor(link) && !settings.isStrictLinkMode()) {
            weight = 0;
        } else if (link.getType().equals(LinkType.ELEVATOR)) {
            // The weight for a fixed 45° (π/4 rad) heading error, whatever the step heading.
            weight = FilterMath.gaussianWeightFromSettings(45 * Math.PI / 180, settings);

        } else {
            double dStep = heading;
            double dLink = MathUtils.wrapToRange(dStep - link.getHeading(), Math.PI);
            weight = FilterMath.gaussianWeightFromSettings(dLink, settings);
            Double distanceFromSegment = map.distanceIfWithin(pos, settings.getJumpThreshold());
            if(distanceFromSegment != null) {
                double turnThreshold = settings.getTurnThreshold();
                double jumpThreshold = settings.getJumpThreshold();
                // The ratio reduces to distance / jumpThreshold. The factor therefore runs
                // linearly from turnThreshold at distance 0 up to 1 at the threshold. For example,
                // turn 0.2, jump 2 and distance 0.5 give a ratio of 0.25 and a factor of 0.4.
                double ratio = 1d - (jumpThreshold - distanceFromSegment) / jumpThreshold;
                weight *= ratio * (1 - turnThreshold) + turnThreshold;
            }
        }

        particle.scaleWeight(weight);
    }
}

package com.galtanor.obfuscated;

public class ClampedHeadingWeight implements HeadingWeight {

    protected NetworkMap map;
    protected FilterSettings settings;

    public ClampedHeadingWeight(NetworkMap map, FilterSettings settings) {
        this.map = map;
        this.settings = settings;
    }

    @Override
    public void applyWeight(Particle particle, Step step) {
        final NetPos pos = particle.getPosition();
        final LinkSegment linkSegment = map.getLink(pos.getLink());

        if (map.isCrossFloor(linkSegment) && !settings.isStrictLinkMode()) {
            // Unlike the other weights this sets the weight to 0 rather than scaling it, with the
            // same result.
            particle.setWeight(0);
            return;
        }

        final double dLink = MathUtils.wrapToRange(map.distanceTo(step.heading, pos) - linkSegment.getHeading(), Math.PI);

        double heading_weight;
        heading_weight = FilterMath.gaussianWeightFromSettings(dLink, settings);

        // Close to the nearest end of the segment, ramp linearly from 1 towards the heading weight
        final double mu = linkSegment.getDistanceFromNearest(pos.getDistance());
        // The ramp reaches at most half the segment length, so on short segments the whole length
        // is softened.
        final double alpha = Math.min(linkSegment.getLength() / 2, settings.getStepLengthFactor());
        final double weight;
        if (mu < alpha) {
            final double resAtAlpha = heading_weight;
            // Linear from 1 at the nearest end to the heading weight at alpha; for example, a
            // weight of 0.2, alpha 2 and mu 1 give 0.6.
            weight = ((resAtAlpha - 1d) / alpha * mu + 1d);
        } else {
            weight = heading_weight;
        }
        particle.scaleWeight(weight);
    }
}

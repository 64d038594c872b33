/*
 * Turns a particle set into a location and a spread using its network map. getEstimate asks the
 * map for the location of the whole set. sample measures each particle's horizontal distance from
 * that location and reads two order statistics from the sorted distances.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.DistributionStats;
import com.galtanor.slutilities.type.LocalCoordinate3D;
import com.galtanor.slutilities.type.LocationEstimate;
import com.galtanor.slutilities.type.PositionWithHeading;

import java.util.Arrays;
import java.util.List;

/**
 * Reads the estimate and the spread of a particle set on its network map.
 */
public class TransitionSampler implements DistributionSampler {

    private final ParticleSet particles;
    private final NetworkMap map;

    public TransitionSampler(ParticleSet particles, NetworkMap map) {
        this.particles = particles;
        this.map = map;
    }

    @Override
    public LocationEstimate getEstimate(double heading) {
        return map.toLocation(particles, heading);
    }

    @Override
    public DistributionStats sample(double quantile) {
        // The heading passed here does not matter, because only the x and y of the estimate are
        // used as the centre.
        PositionWithHeading mean = getEstimate(0.0).getPosition();
        List<NetPos> positions = particles.getPositions();
        double[] distances = new double[positions.size()];
        for (int i = 0; i < distances.length; i++) {
            LocalCoordinate3D p = map.toCoordinates(positions.get(i));
            distances[i] = Math.hypot(p.getX() - mean.getX(), p.getY() - mean.getY());
        }
        // Checked after the loop, which never runs for an empty set, and before indexing the
        // sorted array.
        if (distances.length == 0) {
            return new DistributionStats(0.0, 0.0);
        }
        Arrays.sort(distances);
        // Example: 5 distances and quantile 0.25 give low = floor(0.25 × 4) = 1 and high =
        // ceil(0.75 × 4) = 3, the second and fourth smallest distances.
        int low = (int) Math.floor(quantile * (distances.length - 1));
        int high = (int) Math.ceil((1.0 - quantile) * (distances.length - 1));
        return new DistributionStats(distances[low], distances[high]);
    }
}

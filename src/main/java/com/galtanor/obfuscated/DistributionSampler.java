package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.DistributionStats;
import com.galtanor.slutilities.type.LocationEstimate;

/**
 * Reads the particle distribution: the position estimate, and how far the particles spread.
 */
public interface DistributionSampler {

    /**
     * Builds the particles' position estimate for the given heading.
     */
    LocationEstimate getEstimate(double heading);

    /**
     * The spread of the particles around the estimate: the distances (metres) at the given quantile
     * from the near end (lower) and from the far end (upper).
     */
    DistributionStats sample(double quantile);
}

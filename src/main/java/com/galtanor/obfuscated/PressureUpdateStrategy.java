package com.galtanor.obfuscated;

/**
 * Defines the way pressure filter samples are used to update the particle weight.
 */
public interface PressureUpdateStrategy {

    /**
     * Updates particles based on the latest pressure filter estimate.
     */
    public void update(Particle particle, PressureFilterState estimate);

}

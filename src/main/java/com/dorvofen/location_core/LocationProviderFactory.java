package com.dorvofen.location_core;

/**
 * Creates a {@link PwLocationProvider}.
 */
public interface LocationProviderFactory {

    /**
     * Whether each call returns a new provider is left to implementations.
     */
    PwLocationProvider createLocationProvider();
}

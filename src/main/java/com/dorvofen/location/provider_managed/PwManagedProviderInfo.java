/*
 * Holds one positioning source's name, active flag and confidence factor. These are set once
 * through protected constructors and read through getters; getInternalProviders builds these
 * objects from the manager's settings.
 */
package com.dorvofen.location.provider_managed;

/**
 * Holds basic info for a managed provider
 */
public class PwManagedProviderInfo {

    private String providerName;
    private boolean isActive;
    private double confidenceFactor;

    protected PwManagedProviderInfo(final String providerName) {
        // Defaults to inactive with a confidence factor of 0.
        this(providerName, false, 0);
    }

    protected PwManagedProviderInfo(final String providerName,
                                    final boolean isActive,
                                    final double confidenceFactor) {
        this.providerName = providerName;
        this.isActive = isActive;
        this.confidenceFactor = confidenceFactor;
    }

    public String getProviderName() {
        return providerName;
    }

    public boolean isActive() {
        return isActive;
    }

    public double getConfidenceFactor() {
        return confidenceFactor;
    }

}

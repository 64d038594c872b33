package com.dorvofen.location_core;

/**
 * A source of locations: it starts and stops delivering updates to a {@link PwLocationListener}.
 */
public interface PwLocationProvider {

    /**
     * @param pwLocationListener receives the locations until
     *                           {@link #removeLocationUpdates(PwLocationListener)}
     */
    void requestLocationUpdates(PwLocationListener pwLocationListener);

    /**
     * @param pwLocationListener the listener that stops receiving locations
     */
    void removeLocationUpdates(PwLocationListener pwLocationListener);

    /**
     * @return whether what the provider needs (radio, permission, service) is there
     */
    boolean isAvailable();

    /**
     * @return the name of this provider
     */
    String locationProviderName();

    /**
     * @return the settings intent action that turns on what the provider needs
     */
    String getSettingIntentAction();

    /**
     * @return the time of the first update
     */
    long getFirstUpdateTime();
}

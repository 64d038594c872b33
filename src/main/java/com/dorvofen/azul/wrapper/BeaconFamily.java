package com.dorvofen.azul.wrapper;

/**
 * One beacon family of the building's platform configuration, as the native algorithm reads it
 * from {@link Settings#BEACON_FAMILIES}: the family's UUID and the signal limits of its beacons.
 */
public class BeaconFamily {
    /**
     * Fields are public and set directly, with no checks on their values or ranges.
     */
    public String UUID;
    public String Description;
    public int ATTENUATION;
    public int MIN_BEACON_POWER;
    public int BEACON_MAX_POWER_STDDEV;
    public double BEACON_MAX_SAMPLE_BAD;
    public double BEACON_MINSAMPLES_PER_SECOND;
    public int BEACON_NEAR_PORTAL_POWER;
    public int BEACON_PORTAL_POWER_DELTA;
}

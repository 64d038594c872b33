package com.galtanor.obfuscated;

import java.util.List;

/**
 * Combines link type lookup and radio map queries with floor and id lookups.
 */
public interface QuantityProvider extends LinkTypeResolver, RadioMapQuery
{
    /**
     * Ids are given in the caller's id space.
     */
    List<NetPos> getQuantities(List<BeaconIdentifier> ids);

    /**
     * Keeps the detections whose id is known and whose frequency is above the threshold.
     *
     * @param detections detections to filter
     * @param threshold  frequency threshold
     *
     * @return filtered detections
     */
    List<Detection> filterReadings(List<? extends Detection> detections, double threshold);

    boolean isEnabled();

    /**
     * Narrows the given positions by floor.
     */
    List<NetPos> getFilteredQuantities(List<NetPos> coordinates);

    /**
     * Looks up positions for the ids, bounded by the given confidence value.
     */
    List<NetPos> getQuantitiesAbove(List<BeaconIdentifier> ids, double localConfidenceNet);

    boolean isActive();

    List<NetPos> mapQuantities(List<NetPos> query);

    /**
     * @return true if an iBeacon id is among the known points, otherwise false
     */
    boolean hasIBeacon();

    boolean isSupported();
}

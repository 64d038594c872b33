/*
 * Queries over a radio map: beacon levels at a network position, beacons above a threshold, and
 * the beacons of one link or all.
 */
package com.galtanor.obfuscated;

import java.util.List;

public interface RadioMapQuery {
    List<Pair<BeaconIdentifier, Double>> getPointsAboveLevel(NetPos position, List<BeaconIdentifier> beaconIdentifierList, double threshold, boolean allowPosMinInf);
    double[] getLevels(NetPos position, List<BeaconIdentifier> beaconIdentifierList, boolean allowPosMinInf);
    List<BeaconIdentifier> getPointsOfLink(LinkId linkId);
    List<BeaconIdentifier> getAllPoints();
}

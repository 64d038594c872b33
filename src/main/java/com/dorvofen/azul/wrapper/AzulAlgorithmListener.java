/*
 * Receives the results that AzulWrapper produces: blue-dot and raw positions, edge estimates,
 * destination and floor changes, compass headings, and per-provider positions. AzulWrapper calls
 * each method from a runnable posted to the main looper.
 */
package com.dorvofen.azul.wrapper;

import java.util.List;

public interface AzulAlgorithmListener {

    void onBluedotPositionUpdate(com.google.android.gms.maps.model.LatLng azulResultLocation, float confidenceRadius, long floorId);
    void onRawEstimatePositionUpdate(com.google.android.gms.maps.model.LatLng velocityEstimateLocation);
    void onEstimatedEdgePositionsUpdate(List<EstimatedEdgePosition> estimatedEdgePositionsArray);
    void onDestinationNodeChanged(long edgeId, double compassHeading);
    void onFloorChanged(long floorId, BeaconSpec[] beacons, Edge[] edges);
    void onCompassUpdate(double compassHeading);
    /**
     * AzulWrapper's onSlyAlgoPositionUpdate is routed to this method.
     */
    void onGaltaNorAlgoPositionUpdate(double lat ,double lng ,double uncertaintyRadius,long floorID);
    void onMistAlgoPositionUpdate(double x, double y, long floorID);
    void onCMXAlgoPositionUpdate(double lat, double lng, double confidenceRadius, long floorID);
}

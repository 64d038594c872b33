/*
 * Plain field-only holder for one floor record: its size, zoom and offset numbers, owning building
 * id, reference points, resource list and points of interest.
 */
package com.dorvofen.mapping.manager;

import java.util.List;

/**
 * @hide
 */
class NetworkFloor {
    long id;
    double width;
    double height;
    long maxZoomLevel;
    long offsetX;
    long offsetY;
    long buildingId;
    long externalId;
    long level;
    String createdAt;
    String updatedAt;
    String name;
    String originalMapUrl;
    String locationMapHierarchy;
    String venueGuid;
    boolean isOutdoor;
    NetworkReferencePoint referencePoints;
    List<NetworkFloorResource> resources;
    List<NetworkPoint> pois;
}

/*
 * Plain field-only holder for one building record, with its nested location and its list of
 * floors.
 */
package com.dorvofen.mapping.manager;

import java.util.List;

/**
 * @hide
 */
class NetworkBuilding {
    long id;
    long campusId;
    double latitude;
    double longitude;
    String createdAt;
    String updatedAt;
    /**
     * Boxed Long, so unlike the primitive ids it can be null.
     */
    Long externalId;
    String name;
    String streetAddress;
    String venueGuid;
    NetworkLocation location;
    List<NetworkFloor> floors;
}

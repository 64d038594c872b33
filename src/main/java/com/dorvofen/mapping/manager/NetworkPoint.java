/*
 * Point record whose fields mirror the JSON keys of point replies; equality and hashing use only
 * id, so two copies of one point match.
 */
package com.dorvofen.mapping.manager;

import java.util.Map;

class NetworkPoint {
    double x;
    double y;
    boolean isExit;
    String annotation;
    String category;
    NetworkLocation location;
    String description;
    long floorId;
    long buildingId;
    boolean isAccessible;
    boolean isActive;
    String portalId;
    long poiType;
    String name;
    long id;
    String createdAt;
    String updatedAt;
    long externalId;
    long zoomLevel;
    long maxZoomLevel;
    String imageUrl;
    String customIconImageUrl;
    Map<String,String> metaData;

    long level;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NetworkPoint)) return false;

        NetworkPoint that = (NetworkPoint) o;

        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits as Long.hashCode does; id 2^32 + 5 gives 1 ^ 5 = 4.
        return (int) (id ^ (id >>> 32));
    }
}

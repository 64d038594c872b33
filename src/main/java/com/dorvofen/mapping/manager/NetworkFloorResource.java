/*
 * Plain field-only holder for one floor resource record: its floor id, zoom level and file URLs.
 */
package com.dorvofen.mapping.manager;

/**
 * @hide
 */
class NetworkFloorResource {
    long id;
    long floorId;
    long zoomLevel;
    long externalId;
    String createdAt;
    String updateAt;
    String svgUrl;
    String svgResolved;
    String pdfUrl;
}

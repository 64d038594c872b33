/*
 * Remote source of map data, keyed by building id except for POI types: each method returns
 * nothing and delivers its result, a building, a count or a PaginatedQuery page of POI types,
 * POIs, points or segments, through the given Callback.
 */
package com.dorvofen.mapping.manager;

interface MappingService {
    void getBuilding(long buildingId,
                     Callback<NetworkBuilding> callback);

    void getPoiTypes(Callback<PaginatedQuery<NetworkPoiType>> callback);

    void getPoiCount(long buildingId,
                     Callback<Integer> callback);

    void getPois(long buildingId,
                 boolean paged,
                 Callback<PaginatedQuery<NetworkPoint>> callback);

    void getPoints(long buildingId,
                   boolean paged,
                   Callback<PaginatedQuery<NetworkPoint>> callback);

    void getPoints(long buildingId,
                   boolean paged,
                   int pageSize,
                   int pageOffset,
                   Callback<PaginatedQuery<NetworkPoint>> callback);

    void getSegments(long buildingId,
                     int paged,
                     int pageSize,
                     Callback<PaginatedQuery<NetworkSegment>> callback);
}

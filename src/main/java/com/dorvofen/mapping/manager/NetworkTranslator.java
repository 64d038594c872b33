/*
 * Static converters from parsed network records to the model's option builders. toBuildingOptions
 * drives the main path: each floor goes through toFloorOptions, which converts its resources,
 * reference points and non-marker points. The floors are then sorted by level, and the lowest
 * becomes the initial floor. Venue, point type and portal conversions stand alone. Resources,
 * referencePoints and each corner location are dereferenced without null checks, while a floor's
 * pois and a point's location and metaData may be null.
 */
package com.dorvofen.mapping.manager;

import com.google.android.gms.maps.model.LatLng;
import com.dorvofen.mapping.model.BuildingInfo;
import com.dorvofen.mapping.model.BuildingOptions;
import com.dorvofen.mapping.model.FloorOptions;
import com.dorvofen.mapping.model.FloorResourceOptions;
import com.dorvofen.mapping.model.LocationOptions;
import com.dorvofen.mapping.model.PoiTypeOptions;
import com.dorvofen.mapping.model.PointOptions;
import com.dorvofen.mapping.model.PortalReferencePointOptions;
import com.dorvofen.mapping.model.ReferencePointOptions;
import com.dorvofen.mapping.model.VenueOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

final class NetworkTranslator {
    /**
     * Names of marker points that isSpecialPoint drops from a floor's point list.
     */
    private static final String AZUL_GPS_1 = "GPS_MARKER_1";
    private static final String AZUL_GPS_2 = "GPS_MARKER_2";
    private static final String AZUL_GPS_3 = "GPS_MARKER_3";
    private static final String AZUL_GPS_4 = "GPS_MARKER_4";
    private static final String AZUL_XY_1 = "XY_MARKER_1";
    private static final String AZUL_XY_2 = "XY_MARKER_2";
    private static final String AZUL_XY_3 = "XY_MARKER_3";
    private static final String AZUL_CENTER = "CENTER";

    /**
     * No instances; every member is static.
     */
    private NetworkTranslator() {
    }

    public static VenueOptions toVenueOptions(NetworkVenue venue) {
        final VenueOptions options = new VenueOptions();
        // Each building becomes a BuildingInfo of id, external id, name and venue GUID; its floors
        // are not converted here.
        final List<BuildingInfo> buildings = new ArrayList<>(venue.buildings.size());
        for (NetworkBuilding building : venue.buildings) {
            buildings.add(new BuildingInfo(building.id, building.externalId, building.name, building.venueGuid));
        }
        options.id(venue.venueId).name(venue.name).address(venue.address).venueGUID(venue.venueGUID)
                .organization(venue.organization).buildings(buildings);
        return options;
    }

    public static BuildingOptions toBuildingOptions(NetworkBuilding building) {
        final BuildingOptions options = new BuildingOptions();
        List<FloorOptions> floorsOptions = new ArrayList<>(building.floors.size());
        for (NetworkFloor floor : building.floors) {
            floorsOptions.add(toFloorOptions(floor));
        }
        // Sort the floors according to the level
        Collections.sort(floorsOptions, new Comparator<FloorOptions>() {
            @Override
            public int compare(FloorOptions lhs, FloorOptions rhs) {
                // Ascending by level, e.g. levels 3, -1, 2 sort to -1, 2, 3.
                return (int) (lhs.getLevel() - rhs.getLevel());
            }
        });
        // The lowest level after sorting, or 1 when there are no floors; in the example above the
        // initial floor is -1.
        long initialFloor = 1L;
        if (!floorsOptions.isEmpty()) {
            initialFloor = floorsOptions.get(0).getLevel();
        }
        options.name(building.name).id(building.id).initialFloor(initialFloor)
                .location(new LatLng(building.latitude, building.longitude)).floors(floorsOptions)
                .streetAddress(building.streetAddress).venueGuid(building.venueGuid);
        return options;
    }

    public static FloorOptions toFloorOptions(NetworkFloor floor) {
        final FloorOptions options = new FloorOptions();
        // resources must be non-null; getBuilding drops floors whose list is null or empty before
        // delivering a building.
        List<FloorResourceOptions> floorResources = new ArrayList<>(floor.resources.size());
        for (NetworkFloorResource floorResource : floor.resources) {
            floorResources.add(toFloorResourceOptions(floorResource));
        }
        List<PointOptions> pointOptions;
        // Missing pois give an empty list; points named by the marker constants are skipped.
        if (floor.pois != null) {
            pointOptions = new ArrayList<>(floor.pois.size());
            for (NetworkPoint p : floor.pois) {
                if (!isSpecialPoint(p)) {
                    pointOptions.add(NetworkTranslator.toPointOptions(p));
                }
            }
        } else {
            pointOptions = new ArrayList<>();
        }
        options.id(floor.id).name(floor.name).originalMapUrl(floor.originalMapUrl).level(floor.level)
                .buildingId(floor.buildingId).isOutdoor(floor.isOutdoor).height(floor.height)
                .width(floor.width).offsetX(floor.offsetX).offsetY(floor.offsetY)
                .locationMapHierarchy(floor.locationMapHierarchy).resources(floorResources)
                .maxZoomLevel(floor.maxZoomLevel).referencePoints(toReferencePointOptions(floor.referencePoints))
                .externalId(floor.externalId).poiOptions(pointOptions);
        return options;
    }

    /**
     * Copies rotation and the four corners, each of which must be non-null.
     */
    public static ReferencePointOptions toReferencePointOptions(NetworkReferencePoint referencePoint) {
        final ReferencePointOptions options = new ReferencePointOptions();
        options.rotation(referencePoint.rotation).topLeft(toLocationOptions(referencePoint.topLeft))
                .topRight(toLocationOptions(referencePoint.topRight))
                .bottomLeft(toLocationOptions(referencePoint.bottomLeft))
                .bottomRight(toLocationOptions(referencePoint.bottomRight));
        return options;
    }

    public static LocationOptions toLocationOptions(NetworkLocation location) {
        final LocationOptions options = new LocationOptions();
        options.latitude(location.latitude).longitude(location.longitude);
        return options;
    }

    public static FloorResourceOptions toFloorResourceOptions(NetworkFloorResource floorResource) {
        final FloorResourceOptions options = new FloorResourceOptions();
        options.id(floorResource.id).floorId(floorResource.floorId).svgUrl(floorResource.svgUrl)
                .svgResolved(floorResource.svgResolved).zoomLevel(floorResource.zoomLevel)
                .externalId(floorResource.externalId);
        return options;
    }

    public static PortalReferencePointOptions toPortalReferencePointOptions(NetworkPortalReferencePoint referencePoint) {
        final PortalReferencePointOptions options = new PortalReferencePointOptions();
        options.topRight(NetworkTranslator.toLocationOptions(referencePoint.topRight))
                .bottomLeft(NetworkTranslator.toLocationOptions(referencePoint.bottomLeft));
        return options;
    }

    public static PointOptions toPointOptions(NetworkPoint point) {
        final PointOptions options = new PointOptions();
        // Both imageUrl and iconUrl are filled from point.imageUrl.
        options.id(point.id).floorId(point.floorId).description(point.description)
                .name(point.name).zoomLevel(point.zoomLevel).maxZoomLevel(point.maxZoomLevel)
                .poiType(point.poiType).category(point.category).imageUrl(point.imageUrl)
                .buildingId(point.buildingId).isExit(point.isExit).isAccessible(point.isAccessible)
                .isActive(point.isActive).portalId(point.portalId).level(point.level)
                .annotation(point.annotation).iconUrl(point.imageUrl).customIconImageUrl(point.customIconImageUrl);
        // location is optional; without it no LatLng is set.
        if (point.location != null) {
            options.location(new LatLng(point.location.latitude, point.location.longitude));
        }
        if (point.metaData != null) {
            // Copies metaData into a new TreeMap, so the options hold its keys in sorted order.
            TreeMap<String, String> metadataMap = new TreeMap<>();
            metadataMap.putAll(point.metaData);
            options.metaData(metadataMap);
        }
        return options;
    }

    /**
     * Exact, case-sensitive match against the eight marker names; point.name must be non-null, or
     * the first equals call throws.
     */
    private static boolean isSpecialPoint(NetworkPoint point) {
        return point.name.equals(AZUL_GPS_1) || point.name.equals(AZUL_GPS_2) || point.name.equals(AZUL_GPS_3) ||
                point.name.equals(AZUL_GPS_4) || point.name.equals(AZUL_XY_1) || point.name.equals(AZUL_XY_2) ||
                point.name.equals(AZUL_XY_3) || point.name.equals(AZUL_CENTER);
    }

    public static PoiTypeOptions toPoiTypeOptions(NetworkPoiType type) {
        // Carries over only id and description.
        return new PoiTypeOptions().id(type.id).description(type.description);
    }
}

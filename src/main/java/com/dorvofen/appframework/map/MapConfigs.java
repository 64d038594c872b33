package com.dorvofen.appframework.map;

/**
 * Configuration values that are used to customize the map.
 */
public class MapConfigs {

    /**
     * Config value for determining which location provider to use as the default location
     * provider.
     */
    public static final String CONFIG_DEFAULT_LOCATION_PROVIDER =
            "map.default_location_provider";

    /**
     * Boolean config value that is used to override the default map style.
     */
    public static final String CONFIG_MAP_OVERRIDE_DEFAULT_STYLE =
            "map.override_default_style";

    /**
     * The config value used to determine whether to show the location provider config for
     * debugging.
     */
    public static final String CONFIG_LOCATION_PROVIDER_CONFIG_DEBUG =
            "map.show_location_provider_config";

    /**
     * Boolean config value that is used to enable routing with follow me and heading.
     */
    public static final String CONFIG_ROUTE_USING_FOLLOW_ME_WITH_HEADING =
            "map.routing_with_heading_enabled";

    /**
     * The minimum zoom level of the map.
     */
    public static final String CONFIG_MIN_ZOOM_LEVEL = "map.zoom_level_min";

    /**
     * The default zoom level of the map.
     */
    public static final String CONFIG_DEFAULT_ZOOM_LEVEL = "map.zoom_level_default";

    /**
     * Map config that can be used to draw geofences on the map for visual reference.
     */
    public static final String CONFIG_DRAW_GEOFENCE = "map.draw_geofence";

    /**
     * Config to enable or disable the H2V map feature.
     */
    public static final String CONFIG_FEATURE_H2V = "map.feature_h2v";

    /**
     * The distance between the user position and the closest available building used for Home to
     * Venue notifications.
     */
    public static final String CONFIG_H2V_BUILDING_MIN_DISTANCE =
            "map.h2v_building_min_distance";

    /**
     * The geofence radius around each POI for Home to Venue.
     */
    public static final String CONFIG_H2V_POI_GEOFENCE_RADIUS =
            "map.h2v_poi_geofence_radius";

    /**
     * The responsiveness of geofences for Home to Venue.
     */
    public static final String CONFIG_H2V_GEOFENCE_RESPONSIVENESS =
            "map.h2v_geofence_responsiveness";

    /**
     * An expiration interval in hours for geofences that are configured for Home to Venue
     * notifications.
     */
    public static final String CONFIG_H2V_GEOFENCE_EXPIRATION_IN_HOURS =
            "map.h2v_geofence_expiration_in_hours";

    /**
     * Boolean config to force location updates for Home to Venue support.
     */
    public static final String CONFIG_H2V_FORCE_LOCATION_UPDATES =
            "map.h2v_force_location_updates";

    /**
     * Standard google maps API key config.
     */
    public static final String CONFIG_GOOGLE_MAPS_API_KEY = "google_maps_api_key";

    /**
     * MSE venue UUID config.
     *
     * @deprecated
     */
    @Deprecated
    public static final String CONFIG_MSE_VENUE = "map.mse_venue_uuid";

    /**
     * Integer identifier for the LoaderManager callback when loading POI details.
     */
    public static final int LOADER_DIRECTORY_DETAIL_ID = 0;

    /**
     * Name used to pass poi ids as a uri argument.
     */
    public static final String LOADER_ARG_POI_ID = "poi_id";

    /**
     * The uri path used for map route deep links.
     */
    public static final String ROUTE_MAP_ROUTE = "map/route";

    /**
     * SharedPrefs keys.
     */
    private static String[] mSharedPrefs = {};

}

/*
 * Holds fixed string names for analytics events about the map: switches between map and POI list,
 * POI clicks, routing, search, filters, sharing, and Home To Venue dialogs and notifications. A
 * group of EVENT_ID_ strings follows. The class has no behavior, so only the string values matter;
 * changing one changes the text every caller passes on.
 */
package com.dorvofen.appframework.map;

public class MapAnalyticsConfigs {


    /**
     * The two toggles are opposite switches: DIRECTORY_TOGGLE goes from the map to the POI list,
     * and MAP_TOGGLE goes from the POI list back to the map.
     */
    public static final String EVENT_DIRECTORY_TOGGLE = "Map-To-POI List Toggle";
    public static final String EVENT_MAP_TOGGLE = "POI List-To-Map Toggle";
    public static final String EVENT_MAP_VIEW = "Map View";
    public static final String EVENT_MAP_TIME = "Map Time";
    public static final String EVENT_POI_CLICKED = "Map POI Click";
    public static final String EVENT_ROUTE_START = "Route Started";
    public static final String EVENT_ROUTE_COMPLETED = "Route Completed";
    public static final String EVENT_ROUTE_TIME = "Route Time";
    public static final String EVENT_MAP_SEARCH = "Map Search";
    public static final String EVENT_POI_FILTER_ON = "Map Filter On";
    public static final String EVENT_POI_FILTER_OFF = "Map Filter Off";
    public static final String EVENT_POI_SHARED = "POI Detail Share";
    public static final String EVENT_TURN_BY_TURN_LIST_SHOW = "Routing List Toggle";
    public static final String EVENT_TURN_BY_TURN_LIST_HIDE_MAP_SHOW = "Routing Map Toggle";

    // Home to venue
    public static final String EVENT_H2V_MAP_SELECTOR_DIALOG = "Home To Venue Dialog";
    public static final String EVENT_H2V_MAP_SELECTOR_OPEN_EXTERNAL_MAP = "Launch External Map";
    public static final String EVENT_SHOW_H2V_NO_LOCATION_DIALOG = "Enable Location Dialog";
    public static final String EVENT_OPEN_SETTINGS_H2V_NO_LOCATION = "Launch App Settings For Location";
    public static final String EVENT_LAUNCH_FROM_NOTIFICATION = "H2V App Launch";
    public static final String EVENT_SEND_H2V_NOTIFICATION = "H2V Notification Send";
    public static final String EVENT_H2V_NOTIFICATION_DISMISSED = "H2V Notification Dismiss";
    public static final String EVENT_H2V_NOTIFICATION_DELETED = "H2V Notification Delete";



    /**
     * The EVENT_ID_ strings name entities such as a building, start and end POI, search term, POI
     * title and category, rather than actions.
     */
    public static final String EVENT_ID_BUILDING_NAME = "Building";
    public static final String EVENT_ID_START_POI = "Start POI";
    public static final String EVENT_ID_END_POI = "End POI";
    public static final String EVENT_ID_SEARCH_TERM = "Map Search Term";
    public static final String EVENT_ID_POI_TITLE = "POI Title";
    public static final String EVENT_ID_CATEGORY = "Category";




}

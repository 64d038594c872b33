/*
 * Builds mapping analytics events and hands them to the core analytics queue. Each public send
 * method fetches the session id and session data from the core module and asks the session data
 * for a base JSON payload stamped with the mapping type, the session id, the current formatted
 * time and one action name. It then parses that payload and lets a private helper add the event's
 * own fields. The resulting string goes into an Event addressed to the core base analytics URL
 * plus "/events". sendAnalyticEvent queues it only when the send_analytics boolean resource is
 * true, and the class keeps no state between calls.
 */
package com.dorvofen.mapping;

import android.content.Context;
import android.location.Location;

import com.dorvofen.core.AnalyticsUtils;
import com.dorvofen.core.PwCoreModule;
import com.dorvofen.core.PwCoreSession;
import com.dorvofen.core.PwLog;
import com.dorvofen.core.SessionData;
import com.dorvofen.core.internal.Event;
import com.dorvofen.core.internal.Utils;
import com.dorvofen.mapping.model.Building;
import com.dorvofen.mapping.model.FloorOptions;
import com.dorvofen.mapping.model.PointOptions;
import com.dorvofen.mapping.model.RouteOptions;

import org.json.JSONException;
import org.json.JSONObject;

public final class Analytics {

    /**
     * Private so the class is only used through its static methods.
     */
    private Analytics() {
        //do nothing
    }

    private static final String TAG = Analytics.class.getCanonicalName();
    /**
     * Analytics type passed to every getAllDataPayload call, so all events from this class share
     * it.
     */
    private static final String MAPPING_ANALYTICS_TYPE = "MAAS_MAPPING";
    /**
     * Action names; each send method passes exactly one of these as the payload's action.
     */
    private static final String ACTION_REGISTERED_LOCATION_PROVIDER = "REGISTERED_LOCATION_PROVIDER";
    private static final String ACTION_BLUE_DOT_ACQUISITION_TIME = "BLUE_DOT_ACQUISITION_TIME";
	private static final String ACTION_BUILDING_LOADED = "BUILDING_LOADED";
	private static final String ACTION_POI_SEARCH_TEXT = "POI_SEARCH_TEXT";
	private static final String ACTION_POI_SELECTED = "POI_SELECTED";
	private static final String ACTION_FLOOR_LOADED = "FLOOR_LOADED";
	private static final String ACTION_ROUTE_REQUESTED = "ROUTE_REQUESTED";
	private static final String ACTION_CHANGED_INDOOR_USER_TRACKING_MODE = "CHANGED_INDOOR_USER_TRACKING_MODE";

    /**
     * Sends an analytics report that a Map Building has been loaded
     * 
     * @param context
     * @param buildingID
     *            - The identifier for a Building
     * @param buildingName
     *            - The name of the Building
     * @param venueGuid
     *            - The identifier for the Building within a venue
     */
	public static void sendBuildingLoaded(final Context context,final long buildingID, final String buildingName,
										  final String venueGuid) {

		// Keeps this initial value if the base payload is null or cannot be parsed; the Event is
		// still built and passed on with it.
		String jsonData = "";

		// The same session id goes into the payload and into the Event, so the two always match.
		final String sessionId = PwCoreModule.getInstance().getCoreSession().getSessionId(context);
		final SessionData sessionData = PwCoreModule.getInstance().getCoreSession().getSessionData();

		// The base payload comes back from the session data as a JSON string, stamped with the
		// time of this call.
		final String allPayload = sessionData.getAllDataPayload(MAPPING_ANALYTICS_TYPE,sessionId,
																Utils.getCurrentTimeFormatted(),
																ACTION_BUILDING_LOADED);

		if (allPayload != null) {
			try {
				// Only this parse can reach the catch below, because addBuildingInfoToData catches
				// its own JSONException.
				JSONObject jsonObject = new JSONObject(allPayload);
				addBuildingInfoToData(jsonObject, buildingID, buildingName,venueGuid);
				jsonData = jsonObject.toString();
			} catch (JSONException e) {

				PwLog.e(TAG, "Error adding building info to JSON data: " + e.getMessage());

			}
		}

		// The URL is rebuilt on each call from the core session's current base URL.
		final Event analyticsEvent = new Event(Analytics.getAnalyticsUrl(), jsonData, sessionId);

		sendAnalyticEvent(context,analyticsEvent);

	}

    /**
     * Sends an analytics report that a Map POI search has been done
     * 
     * @param context
     * @param query
     *            - The POI search query
     * @param buildingID
     *            - The identifier for a Building
     * @param buildingName
     *            - The name of the Building
     */
	public static void sendPOISearch(final Context context,final String query, final long buildingID,
									  final String buildingName) {
	
		String jsonData = "";

		final String sessionId = PwCoreModule.getInstance().getCoreSession().getSessionId(context);
		final SessionData sessionData = PwCoreModule.getInstance().getCoreSession().getSessionData();

		final String allPayload = sessionData.getAllDataPayload(MAPPING_ANALYTICS_TYPE, sessionId,
																Utils.getCurrentTimeFormatted(),
																ACTION_POI_SEARCH_TEXT);

		if (allPayload != null) {
			try {
				JSONObject jsonObject = new JSONObject(allPayload);
				// The query is stored as given, under poiSearchText.
				addPOISearchData(jsonObject, buildingID, buildingName, query);
				jsonData = jsonObject.toString();
			} catch (JSONException e) {

				PwLog.e(TAG, "Error adding POI search data to JSON data: " + e.getMessage());

			}
		}

		final Event analyticsEvent = new Event(Analytics.getAnalyticsUrl(), jsonData, sessionId);

		sendAnalyticEvent(context,analyticsEvent);


	}

    /**
     * Sends an analytics report that a Map POI has been selected
     * 
     * @param context
     * @param buildingID
     *            - The identifier for a Building
     * @param buildingName
     *            - The name of the Building
     * @param poiType
     *            The type of the selected POI
     * @param poiName
     *            The name of the selected POI
     * @param poiId
     *            The identifier of the selected POI
     */
	public static void sendPOISelected(final Context context,final long buildingID, final String buildingName,
										final int poiType, final String poiName,
										final int poiId) {

		String jsonData = "";

		final String sessionId = PwCoreModule.getInstance().getCoreSession().getSessionId(context);
		final SessionData sessionData = PwCoreModule.getInstance().getCoreSession().getSessionData();

		final String allPayload = sessionData.getAllDataPayload(MAPPING_ANALYTICS_TYPE,sessionId,
																Utils.getCurrentTimeFormatted(),
																ACTION_POI_SELECTED);

		if (allPayload != null) {
			try {
				JSONObject jsonObject = new JSONObject(allPayload);
				// poiType and poiId are ints and are written unchanged, while the long building id
				// is narrowed to int inside the helper.
				addPOISelectedData(jsonObject, buildingID, buildingName,poiType,poiName,poiId);
				jsonData = jsonObject.toString();
			} catch (JSONException e) {

				PwLog.e(TAG, "Error adding POI Selected info to JSON data: " + e.getMessage());

			}
		}

		final Event analyticsEvent = new Event(Analytics.getAnalyticsUrl(), jsonData, sessionId);

		sendAnalyticEvent(context,analyticsEvent);


	}

    /**
     * Sends an analytics report that a Map Floor has been loaded
     * 
     * @param context
     * @param building
     *            - The building object
     * @param floor
     *            - The Floor object
     */
	public static void sendFloorLoaded(final Context context,final Building building,
										final FloorOptions floor) {

		String jsonData = "";

		final String sessionId = PwCoreModule.getInstance().getCoreSession().getSessionId(context);
		final SessionData sessionData = PwCoreModule.getInstance().getCoreSession().getSessionData();

		final String allPayload = sessionData.getAllDataPayload(MAPPING_ANALYTICS_TYPE,sessionId,
																Utils.getCurrentTimeFormatted(),
																ACTION_FLOOR_LOADED);

		if (allPayload != null) {
			try {
				JSONObject jsonObject = new JSONObject(allPayload);
				// The helper dereferences building and floor, so both must be non-null.
				addFloorLoadedData(jsonObject, building, floor);
				jsonData = jsonObject.toString();
			} catch (JSONException e) {

				PwLog.e(TAG, "Error adding floor loaded info to JSON data: " + e.getMessage());

			}
		}

		final Event analyticsEvent = new Event(Analytics.getAnalyticsUrl(), jsonData, sessionId);

		sendAnalyticEvent(context,analyticsEvent);

	}

    /**
     * Sends an analytics report that a route has been requested
     * 
     * @param context
     * @param wayfindingRoute
     *            - The route object
     */
	public static void sendRouteRequested(final Context context,final RouteOptions wayfindingRoute) {

		String jsonData = "";

		final String sessionId = PwCoreModule.getInstance().getCoreSession().getSessionId(context);
		final SessionData sessionData = PwCoreModule.getInstance().getCoreSession().getSessionData();
		
		final String allPayload = sessionData.getAllDataPayload(MAPPING_ANALYTICS_TYPE,sessionId,
																Utils.getCurrentTimeFormatted(),
																ACTION_ROUTE_REQUESTED);

		if (allPayload != null) {
			try {
				JSONObject jsonObject = new JSONObject(allPayload);
				// A null route is allowed here; the helper records it as an unsuccessful request.
				addRouteRequestedData(jsonObject, wayfindingRoute);
				jsonData = jsonObject.toString();
			} catch (JSONException e) {

				PwLog.e(TAG, "Error adding route requested info to JSON data: " + e.getMessage());

			}
		}

		final Event analyticsEvent = new Event(Analytics.getAnalyticsUrl(), jsonData, sessionId);

		sendAnalyticEvent(context,analyticsEvent);

	}

    /**
     * Sends an analytics report that the Tracking Mode has been modified by the user
     * 
     * @param context
     * @param buildingId
     *            - The identifier for a Building
     * @param buildingName
     *            - The name of the Building
     * @param oldTrackingMode
     *            The previous tracking mode
     * @param newTrackingMode
     *            The new tracking mode
     */
	public static void sendChangeTrackingMode(
    		final Context context,
    		final long buildingId,
    		final String buildingName,
    		final String oldTrackingMode,
    		final String newTrackingMode) {

		String jsonData = "";

		final String sessionId = PwCoreModule.getInstance().getCoreSession().getSessionId(context);
		final SessionData sessionData = PwCoreModule.getInstance().getCoreSession().getSessionData();

		final String allPayload = sessionData.getAllDataPayload(MAPPING_ANALYTICS_TYPE,sessionId,
																Utils.getCurrentTimeFormatted(),
        														ACTION_CHANGED_INDOOR_USER_TRACKING_MODE);

		if (allPayload != null) {
			try {
				JSONObject jsonObject = new JSONObject(allPayload);
				// Both modes are stored as given, under separate keys.
				addTrackingModeData(
						jsonObject,
						buildingId,
						buildingName,
						oldTrackingMode,
						newTrackingMode);
				jsonData = jsonObject.toString();
			} catch (JSONException e) {

				PwLog.e(TAG, "Error adding tracking mode info to JSON data: " + e.getMessage());

			}
		}

		final Event analyticsEvent = new Event(Analytics.getAnalyticsUrl(), jsonData, sessionId);

		sendAnalyticEvent(context,analyticsEvent);

	}

    /**
     * Sends an analytics report that a LocationProvider has been registered
     * 
     * @param context
     * @param buildingId
     *            The identifier for a Building
     * @param buildingName
     *            The name of the Building
     * @param locationProviderName
     *            The name of the LocationProvider
     */
    public static void sendLocationProvider(final Context context,final long buildingId,
    		       final String buildingName, final String locationProviderName) {

		String jsonData = "";

		final String sessionId = PwCoreModule.getInstance().getCoreSession().getSessionId(context);
		final SessionData sessionData = PwCoreModule.getInstance().getCoreSession().getSessionData();

		final String allPayload = sessionData.getAllDataPayload(MAPPING_ANALYTICS_TYPE,sessionId,
																Utils.getCurrentTimeFormatted(),
																ACTION_REGISTERED_LOCATION_PROVIDER);

		if (allPayload != null) {
			try {
				JSONObject jsonObject = new JSONObject(allPayload);
				addLocationProviderData(
						jsonObject,
						buildingId,
						buildingName,
						locationProviderName);
				jsonData = jsonObject.toString();
			} catch (JSONException e) {

				PwLog.e(TAG, "Error adding location provider info to JSON data: " + e.getMessage());

			}
		}

		final Event analyticsEvent = new Event(Analytics.getAnalyticsUrl(), jsonData, sessionId);

		sendAnalyticEvent(context,analyticsEvent);

	}

    /**
     * Sends an analytics report when acquisition time has been calculated on blue dot
     * 
     * @param context
     * @param buildingId
     *            The identifier for a Building
     * @param buildingName
     *            The name of the Building
     * @param location
     * @param acquisitionTime
     */
    public static void sendBlueDotAcquisitionTime(final Context context,final long buildingId,
    		            final String buildingName, final Location location,
    		          final float acquisitionTime) {

		String jsonData = "";

		final String sessionId = PwCoreModule.getInstance().getCoreSession().getSessionId(context);
		final SessionData sessionData = PwCoreModule.getInstance().getCoreSession().getSessionData();

		final String allPayload = sessionData.getAllDataPayload(MAPPING_ANALYTICS_TYPE,sessionId,
																Utils.getCurrentTimeFormatted(),
        														ACTION_BLUE_DOT_ACQUISITION_TIME);

		if (allPayload != null) {
			try {
				JSONObject jsonObject = new JSONObject(allPayload);
				// acquisitionTime is stored as the float the caller passed; its unit is whatever
				// the caller measured in.
				addBluedotData(
						jsonObject,
						buildingId,
						buildingName,
						location,
						acquisitionTime);
				jsonData = jsonObject.toString();
			} catch (JSONException e) {

				PwLog.e(TAG, "Error adding blue dot info to JSON data: " + e.getMessage());

			}
		}

		final Event analyticsEvent = new Event(Analytics.getAnalyticsUrl(), jsonData, sessionId);

		sendAnalyticEvent(context,analyticsEvent);

	}

		// Helper methods
	private static void addBluedotData(
			final JSONObject jsonObject,
			final long buildingId,
			final String buildingName,
			final Location location,
			final float acquisitionTime) {

		try {

			// Casting to int keeps only the low 32 bits, so ids above Integer.MAX_VALUE become
			// other, possibly negative, numbers; for example, 4294967297L becomes 1. The other
			// helpers narrow building ids the same way.
			jsonObject.put("buildingId", (int) buildingId);
			// With org.json, putting a null value removes the key instead of storing null, so a
			// null name leaves buildingName out.
			jsonObject.put("buildingName", buildingName);

			// Location fields are nested under indoorLocation rather than placed at the top level.
			final JSONObject locationObj = new JSONObject();
			locationObj.put("lat", location.getLatitude());
			locationObj.put("long", location.getLongitude());
			// hAccuracy carries the Location's accuracy float.
			locationObj.put("hAccuracy", location.getAccuracy());
			// Floor id is read from the location extras; 0 is used when the key or the extras
			// bundle is absent.
			locationObj.put("floorId", location.getExtras() != null
					? location.getExtras().getLong("com.dorvofen.location.LocationExtras.FloorId") : 0L);

			jsonObject.put("indoorLocation", locationObj);
			jsonObject.put("blueDotAcquisitionTime", acquisitionTime);

		} catch (final JSONException e) {

			// A failed put logs and returns, so keys added before it stay in the payload and the
			// later ones are skipped.
			PwLog.e(TAG, "Error building json data: " + e.getMessage());
		}
	}
	/**
	 * Adds the building id, the building name and the provider name to the payload.
	 */
	private static void addLocationProviderData(
			final JSONObject jsonObject,
			final long buildingId,
			final String buildingName,
			final String locationProviderName) {

		try {

			jsonObject.put("buildingId", (int) buildingId);
			jsonObject.put("buildingName", buildingName);
			jsonObject.put("locationProvider", locationProviderName);

		} catch (final JSONException e) {

			PwLog.e(TAG, "Error building json data: " + e.getMessage());
		}
	}

	/**
	 * Adds the building and both tracking modes to the payload.
	 */
	private static void addTrackingModeData(
			final JSONObject jsonObject,
			final long buildingId,
			final String buildingName,
			final String oldTrackingMode,
			final String newTrackingMode) {

		try {

			jsonObject.put("buildingId", (int) buildingId);
			jsonObject.put("buildingName", buildingName);
			jsonObject.put("oldTrackingMode", oldTrackingMode);
			jsonObject.put("newTrackingMode", newTrackingMode);

		} catch (final JSONException e) {

			PwLog.e(TAG, "Error building json data: " + e.getMessage());
		}
	}

	/**
	 * Records whether a route was given. For a non-null route, it nests the origin and destination
	 * points under routeData and adds the accessible flag.
	 */
	private static void addRouteRequestedData(
			final JSONObject jsonObject,
			final RouteOptions route) {

		// Built before the null check, but only attached when a route is given.
		final JSONObject routeData = new JSONObject();
		try {

			if (route == null) {
				jsonObject.put("success", false);

			} else {
				// Points are matched by id: the point whose id equals the start id becomes origin,
				// the one equal to the end id becomes destination, and all others are skipped.
				// With duplicate ids the last match wins. If the start and end ids are equal, only
				// origin is written because of the else-if.
				for (PointOptions point : route.getPoints()) {
					if (point.getId() == route.getStartPointId()) {
						routeData.put("origin", createObjectPWPoint(point));
					} else if (point.getId() == route.getEndPointId()) {
						routeData.put("destination", createObjectPWPoint(point));
					}
				}
				// routeData is attached even if no point matched, as an empty object.
				jsonObject.put("routeData", routeData);
				jsonObject.put("accessible", route.isAccessible());
				// success is written last, so if a put above throws, success is never set for this
				// route.
				jsonObject.put("success", true);
			}
		} catch (final JSONException e) {

			PwLog.e(TAG, "Error building json data: " + e.getMessage());
		}

	}

	/**
	 * Lets JSONException propagate to addRouteRequestedData's catch. Latitude and longitude come
	 * from the fields of getLocation's result.
	 */
	private static JSONObject createObjectPWPoint(PointOptions pointOfInterest) throws JSONException {

		final JSONObject pointOfInterestJson = new JSONObject();
		pointOfInterestJson.put("lat", pointOfInterest.getLocation().latitude);
		pointOfInterestJson.put("long", pointOfInterest.getLocation().longitude);
		pointOfInterestJson.put("pointOfInterestId", pointOfInterest.getId());
		pointOfInterestJson.put("pointOfInterestName", pointOfInterest.getName());
		pointOfInterestJson.put("poiType", pointOfInterest.getPoiType());
		pointOfInterestJson.put("floorId", pointOfInterest.getFloorId());
		return pointOfInterestJson;
	}

	/**
	 * Writes the loaded floor's id and the building's initial floor id, with the initial floor
	 * narrowed to int.
	 */
	private static void addFloorLoadedData(
			final JSONObject jsonObject,
			final Building building,
			final FloorOptions floor) {

		try {

			jsonObject.put("buildingId", (int)building.getId());
			jsonObject.put("buildingName", building.getName());
			// This key is spelled floorID, unlike floorId in the blue-dot and point objects.
			jsonObject.put("floorID", floor.getId());
			jsonObject.put("floorName", floor.getName());
			jsonObject.put("defaultFloorId", (int) building.getInitialFloor());

		} catch (final JSONException e) {

			PwLog.e(TAG, "Error building json data: " + e.getMessage());
		}

	}

	/**
	 * Adds the building and the selected point's id, name and type.
	 */
	private static void addPOISelectedData(
			final JSONObject jsonObject,
			final long buildingID,
			final String buildingName,
			final int poiType,
			final String poiName,
			final int poiId) {

		try {
			jsonObject.put("buildingId", (int) buildingID);
			jsonObject.put("buildingName", buildingName);
			jsonObject.put("pointOfInterestId", poiId);
			jsonObject.put("pointOfInterestName", poiName);
			jsonObject.put("poiType", poiType);

		} catch (final JSONException e) {

			PwLog.e(TAG, "Error building json data: " + e.getMessage());
		}

	}

	/**
	 * Adds the building and the raw search text.
	 */
	private static void addPOISearchData(final JSONObject jsonObject, final long buildingID,
										 final String buildingName, final String poiSearchText) {

		try {
			jsonObject.put("buildingId", (int) buildingID);
			jsonObject.put("buildingName", buildingName);
			jsonObject.put("poiSearchText", poiSearchText);
		} catch (final JSONException e) {

			PwLog.e(TAG, "Error building json data: " + e.getMessage());
		}

	}


	/**
	 * Adds the building id, name and venue guid; as with the other helpers, a null value leaves
	 * its key out.
	 */
	private static void addBuildingInfoToData(
			final JSONObject jsonData,
			final long buildingID,
			final String buildingName,
			final String venueGuid) {

		try {
			jsonData.put("buildingId", (int)buildingID);
			jsonData.put("buildingName", buildingName);
			jsonData.put("venueGuid", venueGuid);

		} catch (final JSONException e) {
			PwLog.e(TAG, "Error building json data: " + e.getMessage());
		}
	}


	/**
	 * Appends "/events" to the core session's base analytics URL; a base B yields B/events.
	 */
	private static String getAnalyticsUrl() {

		final StringBuilder analyticsUrl = new StringBuilder();
		final PwCoreSession coreSession = PwCoreSession.getInstance();

		analyticsUrl.append(coreSession.getCoreBaseAnalyticsUrl());
		analyticsUrl.append("/events");
		return analyticsUrl.toString();
	}

	/**
	 * Final gate before queueing: the event is added only when it is non-null and the resource
	 * flag is true.
	 */
	private static void sendAnalyticEvent(final Context context,final Event event) {
	
		// Logs the event before the check, so it shows in the logs even when sending is disabled.
		PwLog.p(TAG, "sendAnalyticEvent: "+event);
	
		// The boolean resource is read on every call, so it follows the resource configuration of
		// the given context.
		boolean isAnalyticsEnabled = context.getResources().getBoolean(R.bool.send_analytics);
		if (event!=null && isAnalyticsEnabled) {
			AnalyticsUtils.addEvent(context, event);
		} else {
			// The same warning is logged for a null event and for a disabled flag.
			PwLog.w(TAG, "To send Analytics events please Enable in Strings.xml file");
		}
	}

}

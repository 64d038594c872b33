package com.dorvofen.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.dorvofen.core.internal.Event;
import com.dorvofen.core.internal.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static functions for building and sending core session analytics events.
 * 
 */
class Analytics {

    private static final String TAG = "Analytics";

    private static final String PREFS_CORE_ANALYTICS = "com.dorvofen.core.analytics";

    /**
     * Key name resolves to "com.dorvofen.core.analytics.sent" and is stored in the same
     * preferences file it is derived from.
     */
    private static final String PREFS_CORE_ANALYTICS_SENT_INSTALLED_MODULE = PREFS_CORE_ANALYTICS + ".sent";

    private static final String ACTION_SESSION_PAUSE = "SESSION_PAUSE";
    private static final String ACTION_SESSION_START = "SESSION_START";
    private static final String ACTION_INSTALLED_MODULE_REGISTRATION = "INSTALLED_MODULE_REGISTRATION";
    private static final String ACTION_SESSION_EXTRA = "SESSION_EXTRA";

    private static final String CORE_ANALYTICS_TYPE = "MAAS_CORE";

    /**
     * Create an analytics event to be sent to /analytics endpoint.
     * 
     * @param context
     * @param location
     * @return event an object containing the base url, json body and session id for the /analytics call
     * @throws JSONException is thrown if there was a problem constructing the JSonObject
     * @see Event
     */
    public static Event buildAnalyticsInstalledModules(Context context, Location location) throws JSONException {
        // JSON errors are thrown to the caller here, unlike the session builders, which swallow
        // them and return null.
        PwLog.p(TAG, "buildAnalyticsInstalledModules");
        String body = "";
        String sessionId = PwCoreModule.getInstance().getCoreSession().getSessionId(context);
        SessionData internalSessionData = PwCoreModule.getInstance().getCoreSession().getSessionData();
        // The timestamp is taken at build time, whereas session events use the timestamp their
        // caller passes in.
        String dataPayload = internalSessionData.getAllDataPayload(CORE_ANALYTICS_TYPE, sessionId,
                Utils.getCurrentTimeFormatted(), ACTION_INSTALLED_MODULE_REGISTRATION);
        // When no payload is available an Event is still returned, with an empty body rather than
        // null.
        if (dataPayload != null) {
            final JSONObject jsonBody = new JSONObject(dataPayload);
            PwCoreSession.getInstance().getSessionData()
                    .addModulesToData("3.0", jsonBody,
                            PwCoreModule.getInstance().getCoreModuleManager().getInstallModules());
            PwCoreSession.getInstance().getSessionData().addLocationToData(jsonBody, location);
            // Serialize only after the modules and location have been added, so the body carries
            // both.
            body = jsonBody.toString();
        }
        return new Event(PwCoreSession.getInstance().getCoreBaseAnalyticsUrl(), body, sessionId);
    }

    /**
     * Post an analytics event to /analytics endpoint.
     * 
     * @param context
     * @param evt object containing url, json, and session id for a /analytics call
     */
    public static void sendAnalyticsInstalledModules(Context context, Event evt) {
        PwLog.p(TAG, "sendAnalyticsInstalledModules: " + evt);
        // A null event is neither queued nor recorded as sent.
        if (evt != null) {
            AnalyticsUtils.addEvent(context, evt);
            // The flag is set once the event is handed to the service, not when the server accepts
            // it.
            storeAnalyticsSentInstalledModules(context);
        }
    }

    /**
     * Indicates whether a /analytics POST with all modules installed has been made.
     * 
     * @param context the context to pass to shared preferences
     * @return true if analytics has been sent before otherwise false
     */
    public static boolean isAnalyticsSentInstalledModules(Context context) {
        // Defaults to false when the key is absent, including after
        // clearStoredSentInstalledModulesAnalyics removes it.
        return Utils.getSharedPreferences(context, PREFS_CORE_ANALYTICS).getBoolean(
                PREFS_CORE_ANALYTICS_SENT_INSTALLED_MODULE, false);
    }

    /**
     * Convenience method to take the session data, location and session id to then make a session pause analytics
     * event.
     * 
     * @param context
     * @param sessionId
     * @return evt contains all the necessary information to send an analytics event
     */
    public static Event buildAnalyticSessionPause(Context context, String sessionId, Location location, String timestamp) {
        return buildAnalyticSessionEvent(context, sessionId, ACTION_SESSION_PAUSE, location, timestamp);
    }

    /**
     * Convenience method to take the session data, location and session id to then make a session start analytics
     * event.
     * 
     * @param context
     * @param sessionId
     * @return evt contains all the necessary information to send an analytics event
     */
    public static Event buildAnalyticSessionStart(Context context, String sessionId, Location location, String timestamp) {
        return buildAnalyticSessionEvent(context, sessionId, ACTION_SESSION_START, location, timestamp);
    }

    private static Event buildAnalyticSessionEvent(Context context, String sessionId, String action, Location location,
            String timestamp) {
        PwLog.p(TAG, "buildAnalyticSessionEvent");
        // Location and timestamp are passed on without a null check here.
        if (context == null || sessionId == null || action == null) {
            throw new IllegalArgumentException("Arguments cannot be null");
        }
        String retBase = null;
        SessionData internalSessionData = PwCoreModule.getInstance().getCoreSession().getSessionData();
        String dataPayload = internalSessionData.getAllDataPayload(CORE_ANALYTICS_TYPE, sessionId, timestamp, action);
        // Returns null if there is no payload or it fails to parse; sendAnalyticEvent then drops
        // it.
        if (dataPayload != null) {
            try {
                final JSONObject eventData = new JSONObject(dataPayload);
                PwCoreSession.getInstance().getSessionData().addLocationToData(eventData, location);
                retBase = eventData.toString();
                return new Event(PwCoreSession.getInstance().getCoreBaseAnalyticsUrl(), retBase, sessionId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Convenience method to take current org.json.JSONObject which represents the aggregated "extra" jsonobject and
     * data and session id to then make an analytics event.
     * 
     * @param sessionId
     * @param extra
     * @return evt contains all the necessary information to send an analytics event
     */
    private static Event buildAnalyticSessionEventExtra(String sessionId, JSONObject extra, String timestamp) {
        PwLog.p(TAG, "buildAnalyticSessionEventExtra");
        // Only the session id is checked; context is not used here and extra is passed on as
        // given.
        if (sessionId == null) {
            throw new IllegalArgumentException("Arguments cannot be null");
        }
        String retBase = null;
        SessionData internalSessionData = PwCoreModule.getInstance().getCoreSession().getSessionData();
        String dataPayload = internalSessionData.getAllDataPayload(CORE_ANALYTICS_TYPE, sessionId, timestamp,
                ACTION_SESSION_EXTRA);
        if (dataPayload != null) {

            try {
                final JSONObject eventData = new JSONObject(dataPayload);
                PwCoreSession.getInstance().getSessionData().addExtraToData(eventData, extra);
                retBase = eventData.toString();
                return new Event(PwCoreSession.getInstance().getCoreBaseAnalyticsUrl(), retBase, sessionId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return null;
    }

    /**
     * Queues the given analytics event if it is not null.
     * 
     * @param context
     * @param evt
     */
    public static void sendAnalyticEvent(Context context, Event evt) {
        PwLog.p(TAG, "sendAnalyticEvent: " + evt);
        // Null events from the builders are dropped silently.
        if (evt != null) {
            AnalyticsUtils.addEvent(context, evt);
        }
    }

    /**
     * Convenience method to build a session start analytics event and queue it.
     * 
     * @param context
     * @param sessionId
     */
    public static void sendAnalyticEventStart(Context context, String sessionId, Location location, String timestamp) {
        // Java assertions run only when enabled. The check that always runs is in
        // buildAnalyticSessionEvent, which throws IllegalArgumentException.
        assert context != null;
        assert sessionId != null;
        Event evt = buildAnalyticSessionStart(context, sessionId, location, timestamp);
        sendAnalyticEvent(context, evt);
    }

    /**
     * Convenience method to take current org.json.JSONObject which represents the aggregated "extra" jsonobject and
     * action and data and session id to then make an analytics event.
     * 
     * @param context
     * @param sessionId
     * @param extra
     */
    public static void sendAnalyticEventExtra(Context context, String sessionId, JSONObject extra, String timestamp) {
        // Context is checked only by this assertion before it reaches addEvent.
        assert sessionId != null;
        assert context != null;
        Event evt = buildAnalyticSessionEventExtra(sessionId, extra, timestamp);
        sendAnalyticEvent(context, evt);
    }

    /**
     * Convenience method to build a session pause analytics event and queue it.
     * 
     * @param context
     * @param sessionId
     */
    public static void sendAnalyticEventPause(Context context, String sessionId, Location location, String timestamp) {
        assert context != null;
        assert sessionId != null;
        Event evt = buildAnalyticSessionPause(context, sessionId, location, timestamp);
        sendAnalyticEvent(context, evt);
    }

    /************************************************************************************
     * Private/package scope convenience wrappers
     *************************************************************************************/

    static void storeAnalyticsSentInstalledModules(Context context) {
        final SharedPreferences sp = Utils.getSharedPreferences(context, PREFS_CORE_ANALYTICS);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PREFS_CORE_ANALYTICS_SENT_INSTALLED_MODULE, true);
        // Synchronous write, so a following isAnalyticsSentInstalledModules call sees true.
        editor.commit();
    }

    static void clearStoredSentInstalledModulesAnalyics(Context context) {
        final SharedPreferences sp = Utils.getSharedPreferences(context, PREFS_CORE_ANALYTICS);
        final SharedPreferences.Editor editor = sp.edit();
        // After removal, isAnalyticsSentInstalledModules returns false again.
        editor.remove(PREFS_CORE_ANALYTICS_SENT_INSTALLED_MODULE);
        editor.commit();
    }

}

/*
 * Represents one analytic event that is stored locally and later sent to the events endpoint under
 * Config.BASE_URL. Parameters are kept in a Bundle. One setParameters overload fills it from a
 * caller's map, capped and truncated, and the other from JSON restored from storage.
 * getParametersAsJSON converts the Bundle back to JSON. toAnalyticContentValues writes the name
 * and parameter JSON for storage, the Cursor constructor reads them back, and buildBody merges
 * them with session data and an optional location into the JSON request body.
 */
package com.dorvofen.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;

import com.dorvofen.core.SessionData;
import com.dorvofen.core.internal.Event;
import com.dorvofen.core.internal.Utils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines a generic analytic event that keeps track of all the basic data such
 * as device data, event data, and location data.
 */
class AnalyticEvent extends Event {

    private static final String TAG = "AnalyticEvent";

    /**
     * Event type and action strings passed to the session data payload builder in buildBody.
     */
    private static final String ANALYTICS_TYPE = "MAAS_ANALYTICS";
    private static final String ANALYTICS_ACTION = "USER_GENERATED";

    public static final String JSON_KEY_EVENT_DATA = "applicationEventData";

    static final String JSON_KEY_NAMESPACE = "namespace";

    /**
     * Shared by both setParameters overloads; null means the event has no parameters, so
     * getParametersAsJSON returns null and parameters are left out of the body and the stored
     * values.
     */
    private Bundle parameters;

    /**
     * Protected so same-package code can assign the name directly after construction; of the
     * constructors here, only the Cursor one sets it.
     */
    protected String eventName;
    private String namespace;

    public AnalyticEvent(String args, String sessionId, String ns) {
        super(Config.BASE_URL + "/events", args, sessionId, 1);
        this.namespace = ns;
    }

    public AnalyticEvent(String sessionId, String ns) {
        this("", sessionId, ns);
    }

    /**
     * Reads the event name and parameter JSON by fixed column indexes 5 and 6. A null or empty
     * parameter string leaves parameters unset, and malformed JSON is ignored, so the event still
     * loads, just without parameters.
     */
    protected AnalyticEvent(Cursor cursor) {
        super(cursor);
        this.eventName = cursor.getString(5);

        final String _paramString = cursor.getString(6);
        if (_paramString != null && _paramString.length() > 0) {
            try {
                final JSONObject _params = new JSONObject(_paramString);
                this.setParameters(_params);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Returns null when the session payload is null or any JSON step throws, so callers must cope
     * with a missing body.
     */
    public String buildBody(Context context, Location location) {
        final SessionData sData = PwAnalyticsModule.getInstance().getCoreSession().getSessionData();
        final String sessionId = PwAnalyticsModule.getInstance().getCoreSession().getSessionId(context);
        final String payload = sData.getAllDataPayload(AnalyticEvent.ANALYTICS_TYPE, sessionId, Utils.getCurrentTimeFormatted(), ANALYTICS_ACTION);

        try {
            if (payload != null) {
                JSONObject body = new JSONObject(payload);

                // set schema version
                body.put("schemaVersion", "3.0");

                // Add the event data
                JSONObject eventData = new JSONObject();
                eventData.put("eventName", this.eventName);
                // Putting JSONObject.NULL keeps the namespace key present with a null value,
                // whereas putting a Java null into a JSONObject removes the key.
                if (this.namespace == null) {
                    eventData.put("namespace", JSONObject.NULL);
                } else {
                    eventData.put("namespace", this.namespace);
                }

                // add event's parameters
                JSONObject eventParams = this.getParametersAsJSON();
                if (eventParams != null) {
                    eventData.put("eventParameters", eventParams);
                }

                body.put(JSON_KEY_EVENT_DATA, eventData);

                // add location data
                if (location != null) {
                    // Location is merged into the top-level body, not into the event data object.
                    sData.addLocationToData(body, location);
                }

                return body.toString();
            }
        } catch (JSONException exception) {
        }

        return null;
    }

    /**
     * Keeps at most ten entries, in the map's iteration order, and cuts keys and values to 256
     * characters; a map of 12 entries ends up with 10. A null map clears the parameters.
     */
    public void setParameters(Map<String, String> params) {
        if (params == null) {
            parameters = null;
        } else {
            parameters = new Bundle();
            Set<String> keys = params.keySet();
            Iterator<String> i = keys.iterator();
            int count = 0;
            while (i.hasNext() && count < 10) {
                String key = truncateString(i.next());
                String value = truncateString(params.get(key));
                parameters.putString(key, value);
                ++count;
            }
        }
    }

    /**
     * Applies no cap or truncation. Each value is read with getString, and a key whose read throws
     * is skipped instead of failing the whole set.
     */
    public void setParameters(JSONObject params) {
        if (params == null) {
            parameters = null;
        } else {
            parameters = new Bundle();

            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    parameters.putString(key, params.getString(key));
                } catch (JSONException exception) {
                }
            }
        }
    }

    /**
     * Builds a new JSON object on each call; returns null both when there are no parameters and
     * when a put throws.
     */
    public JSONObject getParametersAsJSON() {
        JSONObject json = null;
        if (parameters != null) {
            try {
                json = new JSONObject();
                Set<String> keys = parameters.keySet();
                Iterator<String> i = keys.iterator();
                while (i.hasNext()) {
                    String key = i.next();
                    json.put(key, parameters.get(key));
                }
            } catch (JSONException e) {
                json = null;
            }
        }
        return json;
    }

    /**
     * Truncates a string to at most 256 characters; null stays null.
     */
    static String truncateString(final String input) {
        if (input != null) {
            // A 300-character input returns its first 256 characters; an input of exactly 256
            // characters comes back with the same content.
            if (input.length() >= 256) {
                return input.substring(0, 256);
            } else {
                return input;
            }
        } else {
            return input;
        }
    }

    /**
     * Sets the namespace associated with the event
     */
    public void setNamespace(String ns) {
        this.namespace = ns;
    }

    /**
     * Retrieves the namespace associated with this event
     */
    public String getNamespace() {
        return this.namespace;
    }

    /**
     * Adds the event name and parameter JSON to the base storage values; when there are no
     * parameters the column is omitted, which the Cursor constructor reads back as no parameters.
     */
    public ContentValues toAnalyticContentValues() {
        final ContentValues contentValues = toContentValues();
        contentValues.put("eventname", this.eventName);

        // Add the parameters as a string
        final JSONObject parameters = this.getParametersAsJSON();
        if (parameters != null) {
            contentValues.put("parameters", parameters.toString());
        }

        return contentValues;
    }

    @Override
    public String toString() {
        return "AnalyticEvent [eventName=" + eventName + ", parameters="
                + parameters + ", mEventType=" + mEventType + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so a subclass instance never equals a plain
        // AnalyticEvent even when all fields match.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        AnalyticEvent that = (AnalyticEvent) o;

        if (eventName != null ? !eventName.equals(that.eventName) : that.eventName != null) return false;
        if (namespace != null ? !namespace.equals(that.namespace) : that.namespace != null) return false;
        if (parameters != null ? !parameters.equals(that.parameters) : that.parameters != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, which keeps the two consistent.
        int result = super.hashCode();
        result = 31 * result + (eventName != null ? eventName.hashCode() : 0);
        result = 31 * result + (parameters != null ? parameters.hashCode() : 0);
        result = 31 * result + (namespace != null ? namespace.hashCode() : 0);
        return result;
    }

}

package com.dorvofen.locationmessaging.internal.utils;

import com.dorvofen.locationmessaging.log.Logging;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared parts of the analytics events.
 */
public final class AnalyticsUtils {

    private static final String TAG = AnalyticsUtils.class.getSimpleName();

    /**
     * Version of the event format the analytics events and the server requests are written in.
     */
    private static final String API_VERSION = "1";

    private AnalyticsUtils() {
    }

    /**
     * @return the fields every analytics event starts with: the API version and the current time,
     * or null when they can't be written
     */
    public static JSONObject createBaseline() {
        try {
            return new JSONObject()
                    .put("apiVersion", getApiVersion())
                    .put("timestamp", getTimestamp(new Date()));
        } catch (JSONException e) {
            Logging.e(TAG, "Failed to create the analytics baseline", e);
            // Callers must handle null.
            return null;
        }
    }

    public static String getApiVersion() {
        return API_VERSION;
    }

    /**
     * @return the time in UTC as ISO 8601 text, e.g. 2016-05-04T13:02:01.123Z, which sorts in time
     * order
     */
    public static String getTimestamp(Date date) {
        // A new format on each call, because SimpleDateFormat is not thread-safe. Locale.US keeps
        // the digits ASCII whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The literal 'Z' is correct only because the zone is UTC.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}

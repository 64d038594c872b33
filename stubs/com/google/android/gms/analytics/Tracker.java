/*
 * Stand-in for Google Play services (com.google.android.gms), which needs the Play services runtime
 * of a phone: an analytics tracker. It logs each hit it is given, with the tracking
 * id of its configuration and its screen name, at the INFO level under the tag "GAv4".
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "GAv4";

    private final Map<String, String> params = new HashMap<>();

    Tracker(Context context, int configResId) {
        params.put("&tid", trackingId(context, configResId));
    }

    /** The text of the configuration's ga_trackingId string, or null when it has none. */
    private static String trackingId(Context context, int configResId) {
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    return parser.nextText().trim();
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Cannot read the tracker configuration " + configResId, e);
        }
        return null;
    }

    public void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    /** Logs the hit, with the tracker's parameters under it. */
    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(params);
        sent.putAll(hit);
        Log.i(TAG, "hit " + sent);
    }
}

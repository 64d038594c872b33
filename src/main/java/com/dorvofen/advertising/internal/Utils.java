package com.dorvofen.advertising.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.dorvofen.advertising.PwAdRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Helpers of the advertising module: permissions, device facts sent with ad requests, URL
 * parameters and the video placement types.
 */
public final class Utils {

    private static final String TYPE_ALL = "all";
    private static final String TYPE_PRE_ROLL = "pre-roll";
    private static final String TYPE_MID_ROLL = "mid-roll";
    private static final String TYPE_POST_ROLL = "post-roll";

    private Utils() {
    }

    /** @return whether the app holds the permission */
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** @return the web view's user agent of this device */
    public static String getUserAgentString(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            // When the WebView throws instead of giving a user agent, the JVM's http.agent
            // property is used; that value can be null.
            return System.getProperty("http.agent");
        }
    }

    /** @return the name of the mobile network operator, or null */
    public static String getCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Null when the device has no telephony service; the name can also be empty.
        return tm != null ? tm.getNetworkOperatorName() : null;
    }

    /** @return the mobile network operator's MCC+MNC, or null */
    public static String getCarrierId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator code is the 3-digit MCC followed by a 2- or 3-digit MNC.
        return tm != null ? tm.getNetworkOperator() : null;
    }

    /** @return the parameters as a URL query, "key=value&amp;...", keys and values URL encoded */
    public static String appendUrlParams(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null keys are skipped, and a null value leaves "key=". Example: {"a b": "x&y",
                // "c": null} gives "a+b=x%26y&c=", in the map's iteration order.
                if (entry.getKey() == null) {
                    continue;
                }
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    query.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime supports UTF-8, so this is not reached.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    /** @return the request's form of a placement type ("all", "pre-roll", ...), or null */
    public static String getVideoType(PwAdRequest.PlacementType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case PRE_ROLL:
                return TYPE_PRE_ROLL;
            case MID_ROLL:
                return TYPE_MID_ROLL;
            case POST_ROLL:
                return TYPE_POST_ROLL;
            // ALL, and any other value, give "all".
            default:
                return TYPE_ALL;
        }
    }

    /** @return the placement type of the request's form, or null for none or an unknown one */
    public static PwAdRequest.PlacementType getVideoType(String type) {
        // Matching is exact and case-sensitive, so "Pre-Roll" gives null.
        if (TYPE_ALL.equals(type)) {
            return PwAdRequest.PlacementType.ALL;
        } else if (TYPE_PRE_ROLL.equals(type)) {
            return PwAdRequest.PlacementType.PRE_ROLL;
        } else if (TYPE_MID_ROLL.equals(type)) {
            return PwAdRequest.PlacementType.MID_ROLL;
        } else if (TYPE_POST_ROLL.equals(type)) {
            return PwAdRequest.PlacementType.POST_ROLL;
        }
        return null;
    }
}

/*
 * Dispatches URLs to registered callbacks. map stores each Route in a lazily created ArrayMap
 * keyed by the exact route string, so remapping a string replaces its entry. open splits off and
 * decodes the query, strips the scheme, then runs the first route whose key matches the rest
 * case-insensitively, or the optional fallback if none does.
 */
package com.dorvofen.appframework.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.dorvofen.appframework.core.util.LogWrap;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Class to manage in-app routing.  This class maps external URIs to the appropriate classes/operations within
 * the application.
 */
public class Router {
    private final Context mContext;
    private ArrayMap<String, Route> mRoutes;

    public Router(Context context) {
        mContext = context;
    }

    public void map(String route, RouteCallback routeCallback) {
        // Object.class is itself the source here, so the recorded source name becomes
        // java.lang.Class.
        map((Object)Object.class, route, routeCallback);
    }

    public void map(Object source, String route, RouteCallback routeCallback) {
        map(source, null, route, routeCallback);
    }

    public void map(Object source, String description, String route, RouteCallback routeCallback) {
        if (mRoutes == null) {
            mRoutes = new ArrayMap<>();
        }
        mRoutes.put(route, new Route(routeCallback, route, source.getClass().getName(), description));
    }

    public void open(@NonNull String url) {
        open(url, null);
    }

    public void open(@NonNull String url, RouteCallback onRouteNotFound) {
        LogWrap.d(url);
        ArrayMap<String, String> params = null;
        String trimmedUrl = url;
        String[] urlComponents = url.split("\\?");
        if (urlComponents.length > 1) {
            trimmedUrl = urlComponents[0];
            params = getUrlParameters(urlComponents[1]);
        }
        // A URL ending in a bare '?' splits into one piece and leaves params null, so the '?' is
        // cut here: home? becomes home.
        if (!TextUtils.isEmpty(trimmedUrl) && trimmedUrl.endsWith("?")) {
            trimmedUrl = trimmedUrl.substring(0, trimmedUrl.length() - 1);
        }
        int endOfSchemaIdx = trimmedUrl.indexOf("://");
        if (endOfSchemaIdx > -1) {
            trimmedUrl = trimmedUrl.substring(endOfSchemaIdx + "://".length(), trimmedUrl.length());
        }
        boolean routeFound = false;
        // Re-checking mRoutes lets open run before any map call and reach the not-found branch.
        for (int i = 0; mRoutes != null && i < mRoutes.keySet().size(); i++) {
            String route = mRoutes.keyAt(i);
            if (route.equalsIgnoreCase(trimmedUrl)) {
                routeFound = true;
                // The callback receives the original, untrimmed URL, and params is null when there
                // was no query.
                mRoutes.get(route).getRouteCallback().run(mContext, url, params);
                break;
            }
        }
        if (!routeFound) {
            LogWrap.d("No route found to resolve " + url);
            if (onRouteNotFound != null) {
                onRouteNotFound.run(mContext, url, params);
            }
        }
    }

    public ArrayMap<String, Route> getRoutes() {
        return mRoutes;
    }

    /**
     * Pairs are split on & and then on =, so a=b=c keeps only b as the value.
     */
    private ArrayMap<String, String> getUrlParameters(String parmString) {
        ArrayMap<String, String> params = new ArrayMap<>();
        String[] parameters = parmString.split("&");
        for(String parameter : parameters) {
            String[] keyVal = parameter.split("=");
            String key = null;
            try {
                // UTF-8 is always supported; a malformed escape leaves the raw text in place.
                key = URLDecoder.decode(keyVal[0], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                key = keyVal[0];
            }
            // A pair with no = maps its key to an empty value.
            String val = "";
            if (keyVal.length > 1) {
                try {
                    val = URLDecoder.decode(keyVal[1], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    val = keyVal[1];
                }
            }
            // A repeated key keeps the value from its last occurrence.
            params.put(key, val);
        }
        return params;
    }

    /**
     * Description is null for routes added through the two shorter map overloads.
     */
    public class Route {
        private RouteCallback mRouteCallback;
        private String mPath;
        private String mSource;
        private String mDescription;

        public Route(@NonNull RouteCallback routeCallback, @NonNull String path, String source, String description) {
            mRouteCallback = routeCallback;
            mPath = path;
            mSource = source;
            mDescription = description;
        }

        public RouteCallback getRouteCallback() {
            return mRouteCallback;
        }

        public String getPath() {
            return mPath;
        }

        public String getSource() { return mSource; }

        public String getDescription() {
            return mDescription;
        }
    }

    public interface RouteCallback {
        void run(Context context, String url, ArrayMap<String, String> params);
    }
}

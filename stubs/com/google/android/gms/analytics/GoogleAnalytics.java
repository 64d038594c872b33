/*
 * Stand-in for Google Play services (com.google.android.gms), which needs the Play services runtime
 * of a phone: Google Analytics. It makes trackers, which log the hits they are given
 * (android.util.Log) instead of sending them.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            Context application = context.getApplicationContext();
            instance = new GoogleAnalytics(application != null ? application : context);
        }
        return instance;
    }

    /** Hits are logged at once, so the period is not kept. */
    public void setLocalDispatchPeriod(int seconds) {
    }

    /** A tracker set up from the XML resource (its ga_trackingId string names the property). */
    public Tracker newTracker(int configResId) {
        return new Tracker(context, configResId);
    }
}

/*
 * Storage contract for pending analytic events: count them, add one, fetch all of them, or clear
 * them, each given a Context.
 */
package com.dorvofen.analytics;

import android.content.Context;

import java.util.ArrayList;

interface AnalyticsCache {
    long getCacheSize(final Context context);
    boolean addEvent(final Context context, final AnalyticEvent event);
    boolean removeAllEvents(final Context context);
    ArrayList<AnalyticEvent> getAllEvents(final Context context);
}

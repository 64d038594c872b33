/*
 * Declares a store of analytics events that can be queried, counted, filled one event or a batch
 * at a time, and emptied by row id or wholesale. Every method takes a Context, which CoreProvider
 * uses to open its SQLite database on each call.
 */
package com.dorvofen.core.internal;

import android.content.Context;

import java.util.ArrayList;

interface AnalyticsCache {

    public ArrayList<Event> getAllEvents(Context context);

    public ArrayList<Event> getAllEventsByType(Context context, int dbEventType);

    public ArrayList<Event> getFirstNEvents(Context context, int n);

    public Event getEventByTaskId(Context context, long dbTaskId);

    public long getEventsSize(Context context);

    public long insertEvent(Context context, Event event);

    public long[] insertEvents(Context context, ArrayList<Event> events);

    /**
     * @return the number of rows deleted.
     */
    public int deleteEventByIds(Context context, Long[] dbTaskIds);

    /**
     * @return the number of rows deleted.
     */
    public int deleteAll(Context context);
}

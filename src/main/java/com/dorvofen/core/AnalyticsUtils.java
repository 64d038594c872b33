package com.dorvofen.core;

import android.content.Context;
import android.content.Intent;

import com.dorvofen.core.internal.CoreService;
import com.dorvofen.core.internal.Event;

import java.util.ArrayList;

/**
 * Helper/Convenience for sending events to the core intent service. This is the central location/convenience
 * for making an analytics event.
 * 
 */
public final class AnalyticsUtils {

    /**
     * Create a core analytic event for the module to use or the main app and hand it to the core service.
     * 
     * @param context app/module context
     * @param evt event to be queued
     */
    public static void addEvent(Context context, Event evt) {
        // Explicit intent, so it is delivered only to CoreService inside this app.
        final Intent serviceIntent = new Intent(context, CoreService.class);
        // Each method uses its own extra key ("event", "events", "flush_events"), so each intent
        // carries one kind of request.
        serviceIntent.putExtra("event", evt);
        // Each call issues another start request, even if the service is already running.
        context.startService(serviceIntent);
    }

    /**
     * Convenience method for handing many analytics events at once to the core service.
     * 
     * @param context app/module context
     * @param evts collection of events to make
     * @see AnalyticsUtils#addEvent(Context, Event)
     */
    public static void addEvents(Context context, ArrayList<? extends Event> evts) {
        final Intent serviceIntent = new Intent(context, CoreService.class);
        // Event must be Parcelable for this call to compile.
        serviceIntent.putParcelableArrayListExtra("events", evts);
        context.startService(serviceIntent);
    }

    /**
     * Asks the core service to flush its queued events.
     * 
     * @param context app/module context
     */
    public static void flushEvents(Context context) {
        final Intent serviceIntent = new Intent(context, CoreService.class);
        serviceIntent.putExtra("flush_events", true);
        context.startService(serviceIntent);
    }

}

package com.dorvofen.analytics;

import android.content.Context;
import android.location.Location;

import com.dorvofen.core.AnalyticsUtils;
import com.dorvofen.core.CoreModule;
import com.dorvofen.core.PwCoreSession;
import com.dorvofen.core.PwLog;
import com.dorvofen.core.internal.LocationConnector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for MaaS analytic events.
 */
class AnalyticsModule extends CoreModule {

    private static final String TAG = "AnalyticsModule";
    protected static final String mPackageName = "MaaSAnalytics";

    private static AsyncEventOperator mAsyncEventOperator;

    static interface AsyncEventOperator {
        void asyncAddEventWithParameters(final Context context, final String eventName,
                final Map<String, String> parameters, final String eventNamespace);
        void endTimedEvent(final Context context, final TimedAnalyticEvent timedEvent,
                final String eventNamespace);
    }

    /**
     * Default operator: it fetches the best location asynchronously, then builds the event body
     * and caches it inside the callback.
     */
    static AsyncEventOperator asyncEventOperatorImp = new AsyncEventOperator () {
        @Override
        public void asyncAddEventWithParameters(final Context context, final String eventName,
                final Map<String, String> parameters, final String eventNamespace) {
            
                LocationConnector.getBestLocation(context,
                        new LocationConnector.OnLocationReceivedListener() {
                    @Override
                    public void onLocationReceived(Location location) {
                        PwLog.d(TAG, "Preparing analytic event '"
                                + eventName
                                + (location == null ? "' with no location data." : " with location data."));

                        AnalyticEvent event = new AnalyticEvent(
                                PwAnalyticsModule.getInstance().getCoreSession().getSessionId(context), eventNamespace);
                        // Name and parameters must be set before buildBody, because the body is a
                        // snapshot taken at that moment.
                        event.eventName = eventName;
                        event.setParameters(parameters);
                        event.setBody(event.buildBody(context, location));

                        cacheEvent(context, event);
                    }
                });

        }

        @Override
        public void endTimedEvent(final Context context, final TimedAnalyticEvent timedEvent,
                final String eventNamespace) {
            assert (timedEvent != null);
            // The caller sends only events lasting at least one unit, so this restates that
            // precondition.
            assert (timedEvent.duration() >= 1);

            LocationConnector.getBestLocation(context,
                    new LocationConnector.OnLocationReceivedListener() {
                        @Override
                        public void onLocationReceived(Location location) {
                            PwLog.d(TAG, "Preparing analytic event '"
                                    + timedEvent.eventName
                                    + (location == null ? "' with no location data." : " with location data."));
                            timedEvent.setBody(timedEvent.buildBody(context, location));
                            cacheEvent(context, timedEvent);
                        }
                    });
        }
    };
    
    /**
     * In seconds, to match the currentTimeMillis()/1000 clock used in flush.
     */
    private static final int MIN_FLUSH_INTERVAL = 60; // (seconds)

    private static int mEventThreshold = 25;

    // Temporarily holding a timed event's metrics during the time between
    // startTimedEvent and endTimedEvent
    private static Map<String, AnalyticEvent> mTimedEvents;

    private static long mLastFlush;

    public AnalyticsModule() {
        super(mPackageName, Config.SDK_VERSION, "3.0.0", PwCoreSession.getInstance().getEnvironment());
        if (mTimedEvents == null) {
            mTimedEvents = new HashMap<String, AnalyticEvent>();
        }
        // Zero means the first flush passes the interval check whatever the cache holds.
        mLastFlush = 0;
    }

    // ------------------- PUBLIC -------------------

    /**
     * Adds an analytic event together with its parameters.
     *
     * @param eventName
     *            The name of the event in string format
     * @param parameters
     *            A set of parameters that are associated with
     * @param eventNamespace
     *            Use to provide context to the event. For example, when tracking
     *            usage of various map features (buttons, tabs, etc.), it may be
     *            helpful to know the map name that the activity occurred on.
     *            Example namespace may be "map-identifier". This is a free-form
     *            string.
     */
    public static void addEventWithParameters(final Context context,
            final String eventName, final Map<String, String> parameters,
            final String eventNamespace) {
        if (eventName == null) {
            throw new IllegalArgumentException("Event name cannot be null");
        }
        // fails early on a null context
        context.getApplicationContext();
        PwLog.d(TAG, "Getting location data for analytic event: " + eventName);

        getAsyncEventOperator().asyncAddEventWithParameters(
                context, eventName, parameters, eventNamespace);
    }

    /**
     * Creates a timed event carrying the given parameters. An
     * <code>endTimedEvent</code> call will have to be made to end this event
     * and cache it for sending to the server.
     *
     * @param eventName
     *            The name of the event in string format
     * @param parameters
     *            A set of parameters that are associated
     * @param eventNamespace
     *            Use to provide context to the event. For example, when tracking
     *            usage of various map features (buttons, tabs, etc.), it may be
     *            helpful to know the map name that the activity occurred on.
     *            Example namespace may be "map-identifier". This is a free-form
     *            string.
     */
    public static void startTimedEventWithParameters(Context context, String eventName,
            Map<String, String> parameters, String eventNamespace) {
        if (eventName == null) {
            throw new IllegalArgumentException("Event name cannot be null");
        }
        TimedAnalyticEvent timedEvent = new TimedAnalyticEvent(PwAnalyticsModule.getInstance()
                .getCoreSession().getSessionId(context), eventNamespace);
        timedEvent.eventName = eventName;
        timedEvent.setParameters(parameters);
        saveEventTemporarily(timedEvent); // save the timed event, end will add the event
    }

    /**
     * Pauses the timed event with a matching name if it is currently
     * active. End will still need to be called for the event.
     *
     * @param eventName
     *            The name of the event in string format
     */
    public static void pauseTimedEvent(String eventName) {
        // Throws a ClassCastException if the stored event is not a TimedAnalyticEvent; a name with
        // no active event is a no-op.
        TimedAnalyticEvent timedEvent = (TimedAnalyticEvent) findEventByName(eventName);
        if (timedEvent != null) {
            timedEvent.pause();
        }
    }

    /**
     * Resumes the timed event with a matching name if it is currently
     * active.
     *
     * @param eventName
     *            The name of the event to resume in string format
     */
    public static void resumeTimedEvent(String eventName) {
        TimedAnalyticEvent timedEvent = (TimedAnalyticEvent) findEventByName(eventName);
        if (timedEvent != null) {
            timedEvent.resume();
        }
    }

    /**
     * Ends the timed event with a matching name if it is currently
     * active. End will cache the event and not submit it immediately.
     *
     * @param eventNamespace
     *            The namespace to set on the ended event.
     */
    public static void endTimedEvent(Context context, String eventName, String eventNamespace) {
        if (eventName == null) {
            throw new IllegalArgumentException("Event name cannot be null");
        }
        TimedAnalyticEvent timedEvent = (TimedAnalyticEvent) findEventByName(eventName);
        if (timedEvent != null) {
            endTimedEvent(context, timedEvent, eventNamespace);
        }
    }

    /**
     * Replaces the parameters of the timed event with a matching name and
     * ends it if it is currently active. End will cache the event and not
     * submit it immediately.
     *
     * @param eventNamespace
     *            The namespace to set on the ended event.
     */
    public static void endTimedEventWithParameters(Context context, String eventName,
            Map<String, String> parameters, String eventNamespace) {
        if (eventName == null) {
            throw new IllegalArgumentException("Event name cannot be null");
        }
        TimedAnalyticEvent timedEvent = (TimedAnalyticEvent) findEventByName(eventName);
        if (timedEvent != null) {
            timedEvent.setParameters(parameters); // replaces the parameters given at start
            endTimedEvent(context, timedEvent, eventNamespace);
        }
    }

    private static void endTimedEvent(final Context context, final TimedAnalyticEvent timedEvent,
            final String eventNamespace) {
        // Order matters: namespace and end are set before the async operator builds the body, so
        // the sent body includes them.
        if (timedEvent != null) {
            timedEvent.setNamespace(eventNamespace);
            timedEvent.end();
            PwLog.d(TAG, "Getting location data for analytic event: " + timedEvent.eventName);

            // NOTE: call the async method if it fits the requirements, and remove event from temporary storage regardless
            if (timedEvent.duration() >= 1) {
                getAsyncEventOperator().endTimedEvent(context, timedEvent, eventNamespace);
            }
            removeEventFromTemporarySave(timedEvent);
        }
    }

    // ------------------- PRIVATE -------------------

    static void setAsyncEventOperator(final AsyncEventOperator operator) {
        mAsyncEventOperator = operator;
    }

    static AsyncEventOperator getAsyncEventOperator() {
        if (mAsyncEventOperator == null)
            mAsyncEventOperator = asyncEventOperatorImp;
        return mAsyncEventOperator;
    }


    static AnalyticEvent findEventByName(String eventName) {
        return mTimedEvents.get(eventName);
    }

    private static void saveEventTemporarily(AnalyticEvent event) {
        mTimedEvents.put(event.eventName, event);
    }

    private static void removeEventFromTemporarySave(AnalyticEvent event) {
        mTimedEvents.remove(event.eventName);
    }

    private static void flush(Context context) {
        // Flush when more than MIN_FLUSH_INTERVAL has passed since the last
        // flush and there are cached events.
        final long currentTime = System.currentTimeMillis() / 1000L;
        final AnalyticsCache cache = AnalyticsFactory.getInstance().getAnalyticsCache();
        if ((currentTime - mLastFlush) > MIN_FLUSH_INTERVAL && cache.getCacheSize(context) > 0) {
            PwLog.d(TAG, "Flushing cached analytic events to the MaaS server");
            ArrayList<AnalyticEvent> events = cache.getAllEvents(context);
            AnalyticsUtils.addEvents(context, events);

            mLastFlush = currentTime;

            // remove event
            cache.removeAllEvents(context);
        }
    }

    private static void cacheEvent(Context context, AnalyticEvent event) {
        final AnalyticsCache cache = AnalyticsFactory.getInstance().getAnalyticsCache();

        cache.addEvent(context, event);

        final long cacheSize = cache.getCacheSize(context);
        // Flushes once 25 events are cached, for example on the 25th addEvent.
        if (cacheSize >= mEventThreshold) {
            flush(context);
        }
    }

    public static long getCacheSize(Context context) {
        return AnalyticsFactory.getInstance().getAnalyticsCache().getCacheSize(context);
    }

    // ------------------------ SUPERCLASS PROPERTIES METHODS ------------------------

    @Override
    protected void onCoreInitialized(Context context, boolean newInstall, boolean newVersion) {
        super.onCoreInitialized(context, newInstall, newVersion);
        // Sends whatever was cached in earlier runs as soon as the core is ready.
        flush(context);
    }

}

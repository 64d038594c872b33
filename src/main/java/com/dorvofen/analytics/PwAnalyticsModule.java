package com.dorvofen.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Class used to utilize the Dorvofen Analytics service.
 */
public final class PwAnalyticsModule extends AnalyticsModule {
	/**
	 * The singleton is created lazily without synchronization, so concurrent first calls can
	 * construct more than one instance.
	 */
	private static PwAnalyticsModule mInstance = null;
    /**
     * Bounds on the number of queued events, presumably applied by AnalyticsModule.
     */
    protected static final int MIN_EVENT_THRESHOLD = 25;
    protected static final int MAX_EVENT_THRESHOLD = 250;
    /**
     * Public limits on event parameters: at most 256 characters and at most 10 parameters.
     */
    public static final int MAX_PARMETER_CHAR_LIMIT = 256;
    public static final int MAX_PARAMETER_COUNT = 10;

	/**
	 * Empty and private constructor is used instead of a default constructor in order
	 * to prevent instantiation of this class.
	 */
	private PwAnalyticsModule() {
	}

	public static PwAnalyticsModule getInstance() {
        if (mInstance == null) {
            mInstance = new PwAnalyticsModule();
        }
        return mInstance;
    }

    /**
     * Adds an analytic event to the service.
     *
     * @param ctx - The application's context
     * @param eventName - The name of the event
     */
    public static void addEvent(Context ctx, String eventName) {
        // Delegates with null parameters and a null namespace. Every addEvent overload ends in the
        // four-argument AnalyticsModule call.
        addEventWithParameters(ctx, eventName, null, null);
    }

    /**
     * Adds an analytic event to the service.
     *
     * @param ctx - The application's context
     * @param eventName - The name of the event
     * @param eventNamespace - The namespace for the event
     */
    public static void addEvent(Context ctx, String eventName, String eventNamespace) {
        // Same as the name-only form, but with a namespace and still no parameters.
        addEventWithParameters(ctx, eventName, null, eventNamespace);
    }

    /**
     * Adds an analytic event to the service.
     *
     * @param ctx - The application's context
     * @param eventName - The name of the event
     * @param parameters - A map of additional parameters
     */
    public static void addEventWithParameters(Context ctx, String eventName, Map<String, String> parameters) {
        // Same as the four-argument form, with a null namespace.
        addEventWithParameters(ctx, eventName, parameters, null);
    }

    /**
     * Adds an analytic event to the service.
     *
     * @param ctx - The application's context
     * @param eventName - The name of the event
     * @param parameters - A map of additional parameters
     * @param eventNamespace - The namespace for the event
     */
    public static void addEventWithParameters(Context ctx, String eventName, Map<String, String> parameters, String eventNamespace) {
        // All add overloads funnel through here, so any validation or limits apply uniformly in
        // AnalyticsModule.
        AnalyticsModule.addEventWithParameters(ctx, eventName, parameters, eventNamespace);
    }

    /**
     * Starts a timed analytic event.
     *
     * @param ctx - The application's context
     * @param eventName - The name of the event
     */
    public static void startTimedEvent(Context ctx, String eventName) {
        // Starts a timer with no parameters and no namespace.
        startTimedEventWithParameters(ctx, eventName, null, null);
    }

    /**
     * Starts a timed analytic event.
     *
     * @param ctx - The application's context
     * @param eventName - The name of the event
     * @param eventNamespace - The namespace for the event
     */
    public static void startTimedEvent(Context ctx, String eventName, String eventNamespace) {
        // Starts a timer with a namespace but no parameters.
        startTimedEventWithParameters(ctx, eventName, null, eventNamespace);
    }

    /**
     * Starts a timed analytic event.
     *
     * @param ctx - The application's context
     * @param eventName - The name of the event
     * @param parameters - A map of additional parameters
     */
    public static void startTimedEventWithParameters(Context ctx, String eventName, Map<String, String> parameters) {
        // Starts a timer with parameters and a null namespace.
        startTimedEventWithParameters(ctx, eventName, parameters, null);
    }

    /**
     * Starts a timed analytic event.
     *
     * @param ctx - The application's context
     * @param eventName - The name of the event
     * @param parameters - A map of additional parameters
     * @param eventNamespace - The namespace for the event
     */
    public static void startTimedEventWithParameters(Context ctx, String eventName, Map<String, String> parameters, String eventNamespace) {
        // The timer is keyed by eventName, since the pause, resume and end calls take only the
        // name.
        AnalyticsModule.startTimedEventWithParameters(ctx, eventName, parameters, eventNamespace);
    }

    /**
     * Pauses a running analytic event timer.
     *
     * @param eventName - The name of the event to pause
     */
    public static void pauseTimedEvent(String eventName) {
        // Pause and resume take no context or namespace, so the timer is found by name alone.
        AnalyticsModule.pauseTimedEvent(eventName);
    }

    /**
     * Resumes a paused analytic event timer.
     *
     * @param eventName - The name of the event to resume
     */
    public static void resumeTimedEvent(String eventName) {
        AnalyticsModule.resumeTimedEvent(eventName);
    }

    /**
     * Ends a timed analytic event and adds it to the service.
     *
     * @param ctx - The application's context
     * @param eventName - The name of the event to end
     */
    public static void endTimedEvent(Context ctx, String eventName) {
        // Ends the timer with a null namespace and no extra parameters.
        endTimedEvent(ctx, eventName, null);
    }

    /**
     * Ends a timed analytic event and adds it to the service.
     *
     * @param ctx - The application's context
     * @param eventName - The name of the event to end
     * @param eventNamespace - The namespace for the event
     */
    public static void endTimedEvent(Context ctx, String eventName, String eventNamespace) {
        // Ends and records the event with no extra parameters.
        AnalyticsModule.endTimedEvent(ctx, eventName, eventNamespace);
    }

    /**
     * Ends a timed analytic event and adds it to the service.
     *
     * @param ctx - The application's context
     * @param eventName - The name of the event to end
     * @param parameters - A map of additional parameters
     */
    public static void endTimedEventWithParameters(Context ctx, String eventName, Map<String, String> parameters) {
        // Ends the timer with parameters and a null namespace.
        endTimedEventWithParameters(ctx, eventName, parameters, null);
    }

    /**
     * Ends a timed analytic event and adds it to the service.
     *
     * @param ctx - The application's context
     * @param eventName - The name of the event to end
     * @param parameters - A map of additional parameters
     * @param eventNamespace - The namespace for the event
     */
    public static void endTimedEventWithParameters(Context ctx, String eventName, Map<String, String> parameters, String eventNamespace) {
        // Parameters passed here are supplied at the end of the timed event.
        AnalyticsModule.endTimedEventWithParameters(ctx, eventName, parameters, eventNamespace);
    }
}

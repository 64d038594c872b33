/*
 * Records analytics events through PwAnalyticsModule and is one of the modules AnalyticsManager
 * reaches. Every recording method first checks CoreModule.isMaaSCoreAvailable and drops the event
 * when it is false; onScreenAction has no check of its own but routes through
 * onEventWithParameters, which does. Event names pass through buildEventName, which prefixes the
 * current layer UUID so that the same event from different layers is reported under separate
 * names.
 */
package com.dorvofen.appframework.core.analytics;

import android.text.TextUtils;

import com.dorvofen.analytics.PwAnalyticsModule;
import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.CoreModule;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MaaSAnalyticsModule extends AbsAppFrameworkModule implements
        AnalyticsListener {

    public static final String EXTRA_POSITIVECLICK_PID = "positiveclick.pid";

    @Override
    public void init() {
    }

    @Override
    public void onScreenViewed(String pageTitle) {
        if (CoreModule.getInstance().isMaaSCoreAvailable()) {
            HashMap<String, String> parameters = new HashMap<String, String>();
            // A null or empty title is recorded as "Unknown", so the Screen parameter always
            // carries a value.
            parameters.put("Screen", TextUtils.isEmpty(pageTitle) ? "Unknown" : pageTitle);
            PwAnalyticsModule.addEventWithParameters(AppFrameworkManager.getInstance().getApplicationContext(),
                    buildEventName("Screen view"),
                    parameters);
        }
    }

    @Override
    public void onScreenAction(String pageTitle, String action) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("title", pageTitle);
        parameters.put("action", action);
        // The event name is the fixed "ScreenAction" with title and action as parameters; the
        // availability check and layer prefix happen inside onEventWithParameters.
        onEventWithParameters("ScreenAction", parameters);
    }

    @Override
    public void onScreenViewed(String event, String key, String value) {
        if (CoreModule.getInstance().isMaaSCoreAvailable()) {
            HashMap<String, String> parameters = new HashMap<String, String>();
            // Unlike the one-argument overload, the event name comes from the caller and the map
            // holds only the single key/value pair given.
            parameters.put(key, value);
            PwAnalyticsModule.addEventWithParameters(AppFrameworkManager.getInstance().getApplicationContext(),
                    buildEventName(event),
                    parameters);
        }
    }

    @Override
    public void onEvent(String event) {
        if (CoreModule.getInstance().isMaaSCoreAvailable()) {
            PwAnalyticsModule.addEvent(AppFrameworkManager.getInstance().getApplicationContext(), buildEventName(event));
        }
    }

    @Override
    public void onEventWithParameters(String event,
                                      Map<String, String> parameters) {
        if (CoreModule.getInstance().isMaaSCoreAvailable()) {
            PwAnalyticsModule.addEventWithParameters(
                    AppFrameworkManager.getInstance().getApplicationContext(),
                    buildEventName(event), parameters);
        }
    }

    @Override
    public void startTimedEvent(String event) {
        if (CoreModule.getInstance().isMaaSCoreAvailable()) {
            PwAnalyticsModule.startTimedEvent(AppFrameworkManager.getInstance().getApplicationContext(),
                    buildEventName(event));
        }
    }

    @Override
    public void pauseTimedEvent(String event) {
        if (CoreModule.getInstance().isMaaSCoreAvailable()) {
            // Pause and resume pass only the built name and no context, unlike start and stop.
            PwAnalyticsModule.pauseTimedEvent(buildEventName(event));
        }
    }

    @Override
    public void resumeTimedEvent(String event) {
        if (CoreModule.getInstance().isMaaSCoreAvailable()) {
            PwAnalyticsModule.resumeTimedEvent(buildEventName(event));
        }
    }

    @Override
    public void stopTimedEvent(String event) {
        if (CoreModule.getInstance().isMaaSCoreAvailable()) {
            // Stopping maps to endTimedEvent. The name is rebuilt here, so if the current layer
            // changed since startTimedEvent, the stop goes to a differently prefixed name.
            PwAnalyticsModule.endTimedEvent(AppFrameworkManager.getInstance().getApplicationContext(),
                    buildEventName(event));
        }
    }

    /**
     * Present only to satisfy the interface; this module records nothing for it.
     */
    @Deprecated
    public void onPositiveNotificationClick(String pid) {
    }

    /**
     * Example: with current layer UUID "abc" and event "Login" the result is "abc_Login"; with a
     * null or empty UUID, "Login" is returned unchanged. Locale.ENGLISH keeps the formatting
     * independent of the device locale.
     */
    private String buildEventName(String event) {
        String currentLayerUuid = AppFrameworkManager.getInstance().getCurrentLayerUUID();
        if (!TextUtils.isEmpty(currentLayerUuid)) {
            return String.format(Locale.ENGLISH, "%s_%s", currentLayerUuid, event);
        }

        return event;
    }
}

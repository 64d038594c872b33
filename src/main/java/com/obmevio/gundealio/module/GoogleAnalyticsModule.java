/*
 * Forwards framework analytics callbacks to a Google Analytics Tracker built in init from the
 * analytics_global_config resource. Screen callbacks set the tracker's screen name, which the
 * library keeps for later hits, so events sent afterwards report the last screen viewed. Each
 * event callback adds the current layer as custom dimension 1 through addDimensions, while screen
 * views do not. init must run before any callback, since the tracker field is null until then;
 * timed events and notification clicks do nothing.
 */
package com.obmevio.gundealio.module;

import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obmevio.gundealio.R;
import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.analytics.AnalyticsListener;
import com.dorvofen.appframework.core.util.LogWrap;

import java.util.Map;

public class GoogleAnalyticsModule extends AbsAppFrameworkModule implements AnalyticsListener {

    private GoogleAnalytics mAnalytics;
    private Tracker mTracker;

    private static final String CONFIG_GOOGLE_ANALYTICS_KEY = "google_analytics_provider_key";

    @Override
    public void init() {
        mAnalytics = GoogleAnalytics.getInstance(AppFrameworkManager.getInstance().getApplicationContext());
        // Hits queued on the device are dispatched every 15 seconds.
        mAnalytics.setLocalDispatchPeriod(15);
        mTracker = mAnalytics.newTracker(R.xml.analytics_global_config);

        LogWrap.d("Starting...");
    }

    @Override
    public String getVersion() {
        return "6.5.87";
    }

    @Override
    public void onRegisterModuleConfiguration() {
        addConfigurationKey(CONFIG_GOOGLE_ANALYTICS_KEY);
    }

    @Override
    public void onScreenViewed(String pageTitle) {
        mTracker.setScreenName(pageTitle);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onScreenAction(String pageTitle, String actionName) {
        mTracker.setScreenName(pageTitle);
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setAction(actionName);
        addDimensions(eventBuilder);
        mTracker.send(eventBuilder.build());
    }

    @Override
    public void onScreenViewed(String groupTitle, String category, String pageTitle) {
        mTracker.setScreenName(groupTitle);
        // The group title becomes the screen name, while the category and page title are set on
        // the hit as a raw field name and its value.
        mTracker.send(new HitBuilders.ScreenViewBuilder()
                .set(category, pageTitle)
                .build());
    }

    @Override
    public void onEvent(String customData) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setAction(customData);
        addDimensions(eventBuilder);
        mTracker.send(eventBuilder.build());
    }

    @Override
    public void onEventWithParameters(String customData, Map<String, String> params) {
        // setAll copies the params into the hit as raw field names, so a key such as Message ID
        // goes in unchanged.
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setAction(customData)
                .setAll(params);
        addDimensions(eventBuilder);
        mTracker.send(eventBuilder.build());
    }

    /**
     * Timed events are accepted and ignored, like the other no-op callbacks below.
     */
    @Override
    public void startTimedEvent(String customData) {
    }

    @Override
    public void pauseTimedEvent(String customData) {
        // Not implemented
    }

    @Override
    public void resumeTimedEvent(String customData) {
        // Not implemented
    }

    @Override
    public void stopTimedEvent(String customData) {
        // Not implemented
    }

    @Override
    public void onPositiveNotificationClick(String customData) {
        // Not implemented
    }

    /**
     * Adds current custom dimensions to the provided EventBuilder.
     * @param eventBuilder EventBuilder to set custom dimensions on.
     */
    private void addDimensions(HitBuilders.EventBuilder eventBuilder) {
        String currentLayerUUID = AppFrameworkManager.getInstance().getCurrentLayerUUID();
        if (!TextUtils.isEmpty(currentLayerUUID)) {
            // Only a non-empty layer id is sent, wrapped in brackets and spaces: layer abc gives
            // "[ abc ]"; with no layer the dimension is left unset.
            eventBuilder.setCustomDimension(1, "[ " + currentLayerUUID + " ]");
        }
    }
}

/*
 * Logs the H2V notification-dismiss analytics event for every broadcast it gets, without reading
 * the context or intent.
 */
package com.dorvofen.appframework.map.home2venue.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvofen.appframework.core.analytics.AnalyticsManager;

public class HomeToVenueNotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AnalyticsManager.getInstance().onEvent("H2V Notification Dismiss");
    }
}

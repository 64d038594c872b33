/*
 * Stand-in for Google Play services (com.google.android.gms), which needs the Play services runtime
 * of a phone: activity recognition. No activity is recognised here, so nothing is sent to the
 * PendingIntents that ask for updates, and none is kept.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;

public class ActivityRecognitionApi {

    ActivityRecognitionApi() {
    }

    public void requestActivityUpdates(GoogleApiClient client, long detectionIntervalMillis, PendingIntent intent) {
    }

    public void removeActivityUpdates(GoogleApiClient client, PendingIntent intent) {
    }
}

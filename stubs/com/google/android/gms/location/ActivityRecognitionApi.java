/*
 * Stand-in for Google Play services (com.google.android.gms), which needs the Play services runtime
 * of a phone: activity recognition. It keeps the PendingIntents that asked for
 * activity updates; no activity is recognised here, so nothing is sent to them.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActivityRecognitionApi {

    /** The PendingIntents asking for updates, with the interval each asked for. */
    private final Map<PendingIntent, Long> requests = new LinkedHashMap<>();

    ActivityRecognitionApi() {
    }

    public void requestActivityUpdates(GoogleApiClient client, long detectionIntervalMillis, PendingIntent intent) {
        synchronized (requests) {
            requests.put(intent, detectionIntervalMillis);
        }
    }

    public void removeActivityUpdates(GoogleApiClient client, PendingIntent intent) {
        synchronized (requests) {
            requests.remove(intent);
        }
    }
}

/*
 * Turns one geofencing event into geozone state changes and reports. Errors are logged and
 * dropped, and transitions other than enter and exit are ignored. The search fence passes its
 * triggering location to the location manager; every other fence's request id is parsed as a
 * geozone id. Those zones are then loaded asynchronously, each stored with its inside flag and
 * broadcast. After that, report sends the transition both to analytics and to the server.
 * Everything after the zone lookup runs inside callbacks, so ordering follows those callbacks
 * rather than onHandleIntent's return.
 */
package com.dorvofen.locationmessaging.internal.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.dorvofen.locationmessaging.Callback;
import com.dorvofen.locationmessaging.LocationMessaging;
import com.dorvofen.locationmessaging.entities.Geozone;
import com.dorvofen.locationmessaging.entities.Message;
import com.dorvofen.locationmessaging.internal.analytics.AnalyticsManager;
import com.dorvofen.locationmessaging.internal.constants.ConfigurableConstants;
import com.dorvofen.locationmessaging.internal.network.model.EventPayload;
import com.dorvofen.locationmessaging.internal.utils.EventSender;
import com.dorvofen.locationmessaging.location.LocationListener;
import com.dorvofen.locationmessaging.location.LocationManager;
import com.dorvofen.locationmessaging.log.Logging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Receives the geofence transitions of the monitored geozones. An entry or exit marks the zones
 * inside or outside, broadcasts the transition, reports it to the server (whose reply brings the
 * zones' messages) and to analytics. Leaving the search fence around the last download position
 * hands the new location to the location manager, which fetches the zones around it when due.
 */
public class GeofenceTransitionsIntentService extends IntentService {

    private static final String TAG = GeofenceTransitionsIntentService.class.getSimpleName();

    public GeofenceTransitionsIntentService() {
        // TAG also names the IntentService worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event.hasError()) {
            Logging.e(TAG, "Geofence transition error.", null);
            return;
        }
        final int transition = event.getGeofenceTransition();
        // Only enter and exit go on; any other transition type, such as dwell, ends the handling
        // here.
        if (transition != Geofence.GEOFENCE_TRANSITION_ENTER && transition != Geofence.GEOFENCE_TRANSITION_EXIT) {
            return;
        }
        final boolean entered = transition == Geofence.GEOFENCE_TRANSITION_ENTER;
        final Context context = getApplicationContext();
        final LocationManager locationManager = LocationMessaging.locationManager();

        // Request ids of zone fences are parsed as longs; a non-numeric id throws
        // NumberFormatException and stops handling the whole event.
        final List<Long> ids = new ArrayList<>();
        for (Geofence geofence : event.getTriggeringGeofences()) {
            // The search fence is not a stored geozone. Its triggering location goes to the
            // location manager, and only when the event carries one.
            if (ConfigurableConstants.GEOFENCE_SEARCH_REQUEST_ID.equals(geofence.getRequestId())) {
                if (event.getTriggeringLocation() != null) {
                    locationManager.onSignificantLocationUpdated(context, event.getTriggeringLocation());
                }
            } else {
                ids.add(Long.valueOf(geofence.getRequestId()));
            }
        }
        // Nothing more to do when only the search fence fired.
        if (ids.isEmpty()) {
            return;
        }

        locationManager.getGeozones(ids, new Callback<List<Geozone>>() {
            @Override
            public void onSuccess(List<Geozone> zones) {
                // The lookup can return null for ids that are no longer stored; those are skipped,
                // but their ids still go to report.
                for (Geozone zone : zones) {
                    if (zone == null) {
                        continue;
                    }
                    // Stores a copy of the zone with its inside flag set from this transition.
                    locationManager.updateGeozone(zone.toBuilder().isInside(entered).build());
                    if (entered) {
                        // No listeners are passed, so EventSender sends only the package broadcast
                        // for the zone.
                        EventSender.broadcastGeozoneEntry(context, Collections.<LocationListener>emptyList(), zone.id());
                    } else {
                        EventSender.broadcastGeozoneExit(context, Collections.<LocationListener>emptyList(), zone.id());
                    }
                }
                report(context, locationManager, entered, ids);
            }

            @Override
            public void onFailed(Throwable throwable) {
                Logging.e(TAG, "Failed to read the transition's geozones.", throwable);
            }
        });
    }

    /**
     * Sends the transition with the ids of the zones the device is now inside to analytics, and
     * the transition to the server.
     */
    private static void report(final Context context, LocationManager locationManager, final boolean entered,
                               final List<Long> ids) {
        // Two independent asynchronous calls follow: the analytics event once the inside zones are
        // read, and the server event straight away. Neither waits for the other.
        final AnalyticsManager analytics = LocationMessaging.analytics();
        locationManager.getInsideGeozones(new Callback<List<Geozone>>() {
            @Override
            public void onSuccess(List<Geozone> zones) {
                // An empty list of inside ids is sent when the lookup gives null.
                List<Long> inside = new ArrayList<>();
                if (zones != null) {
                    for (Geozone zone : zones) {
                        inside.add(zone.id());
                    }
                }
                if (entered) {
                    analytics.trackGeofenceEntry(context, ids, inside);
                } else {
                    analytics.trackGeofenceExit(context, ids, inside);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                Logging.e(TAG, "Failed to read the inside geozones.", throwable);
            }
        });

        // Only an entry reply is used: each message in it is tracked by its campaign id, so a
        // reply with two messages records two analytics events. An exit reply is ignored.
        Callback<EventPayload> callback = new Callback<EventPayload>() {
            @Override
            public void onSuccess(EventPayload payload) {
                if (entered) {
                    for (Message message : payload.getMessages()) {
                        analytics.trackGeofenceEntryResponse(context, message.campaignId(), payload);
                    }
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                Logging.e(TAG, "Failed to send the geofence transition.", throwable);
            }
        };
        if (entered) {
            LocationMessaging.networkManager().sendGeofenceEntryEvent(ids, callback);
        } else {
            LocationMessaging.networkManager().sendGeofenceExitEvent(ids, callback);
        }
    }
}

/*
 * Stand-in for Google Play services (com.google.android.gms), which needs the Play services runtime
 * of a phone: the geofencing service. It keeps the geofences it is given; it is fed the locations
 * the phone delivers (android.location.LocationManager's) and those a run gives (feedLocation), and
 * it sends each entry or exit to the geofence's PendingIntent, for GeofencingEvent.fromIntent to read.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingApi {

    /** A watched geofence, with whether the last fed location was inside it (null: none yet). */
    private static final class Registration {
        final Context context;
        final Geofence geofence;
        final PendingIntent intent;
        final int initialTrigger;
        Boolean inside;

        Registration(Context context, Geofence geofence, PendingIntent intent, int initialTrigger) {
            this.context = context;
            this.geofence = geofence;
            this.intent = intent;
            this.initialTrigger = initialTrigger;
        }
    }

    private static final List<Registration> registrations = new ArrayList<>();
    /** Takes the phone's locations, as Play services' geofencing follows them by itself. */
    private static final android.location.LocationListener PHONE = GeofencingApi::feedLocation;

    GeofencingApi() {
    }

    public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request,
                                              PendingIntent intent) {
        synchronized (registrations) {
            // There is no cap on the count here, while Play services refuses more than 100
            // geofences per app.
            for (Geofence geofence : request.geofences) {
                remove(null, geofence.getRequestId());
                registrations.add(new Registration(client.getContext(), geofence, intent,
                        request.initialTrigger));
            }
        }
        ((LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE))
                .requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, PHONE, Looper.getMainLooper());
        // This always succeeds here, while Play services can fail, for example when location is
        // turned off.
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent intent) {
        synchronized (registrations) {
            remove(intent, null);
        }
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> requestIds) {
        synchronized (registrations) {
            for (String requestId : requestIds) {
                remove(null, requestId);
            }
        }
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    private static void remove(PendingIntent intent, String requestId) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if ((intent != null && intent.equals(registration.intent))
                    || (requestId != null && requestId.equals(registration.geofence.getRequestId()))) {
                it.remove();
            }
        }
    }

    /**
     * Feeds a location (the device's position) to the watched geofences: each one that the location
     * enters or leaves, and that watches that transition, is sent to its PendingIntent, the
     * geofences of one PendingIntent and transition together. Being inside at the first location
     * counts as an entry when the request asked for INITIAL_TRIGGER_ENTER. Expired geofences are
     * dropped.
     *
     * @return the number of intents sent
     */
    public static int feedLocation(Location location) {
        Map<String, Registration> senders = new LinkedHashMap<>();
        Map<String, ArrayList<String>> ids = new LinkedHashMap<>();
        synchronized (registrations) {
            long now = SystemClock.elapsedRealtime();
            for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
                Registration registration = it.next();
                Geofence geofence = registration.geofence;
                if (geofence.expiresAt <= now) {
                    it.remove();
                    continue;
                }
                float[] distance = new float[1];
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        geofence.latitude, geofence.longitude, distance);
                boolean inside = distance[0] <= geofence.radius;
                Boolean before = registration.inside;
                registration.inside = inside;
                int transition;
                // Only the entry initial trigger is honoured here, while Play services also has
                // exit and dwell triggers.
                if (before == null) {
                    boolean initialEntry = (registration.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0;
                    transition = inside && initialEntry ? Geofence.GEOFENCE_TRANSITION_ENTER : 0;
                } else if (inside != before) {
                    transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                } else {
                    transition = 0;
                }
                if ((geofence.transitionTypes & transition) == 0) {
                    continue;
                }
                String key = transition + " " + System.identityHashCode(registration.intent);
                senders.put(key, registration);
                if (!ids.containsKey(key)) {
                    ids.put(key, new ArrayList<String>());
                }
                ids.get(key).add(geofence.getRequestId());
            }
        }
        int sent = 0;
        for (Map.Entry<String, Registration> entry : senders.entrySet()) {
            Registration registration = entry.getValue();
            Intent fillIn = new Intent()
                    .putExtra(GeofencingEvent.EXTRA_TRANSITION, Integer.parseInt(entry.getKey().split(" ")[0]))
                    .putStringArrayListExtra(GeofencingEvent.EXTRA_REQUEST_IDS, ids.get(entry.getKey()))
                    .putExtra(GeofencingEvent.EXTRA_LOCATION, location);
            try {
                registration.intent.send(registration.context, 0, fillIn);
                sent++;
            } catch (PendingIntent.CanceledException e) {
                synchronized (registrations) {
                    remove(registration.intent, null);
                }
            }
        }
        return sent;
    }
}

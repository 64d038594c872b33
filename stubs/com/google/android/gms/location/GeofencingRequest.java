/*
 * Stand-in for Google Play services (com.google.android.gms), which needs the Play services runtime
 * of a phone: the geofences to watch, and whether being inside at the start counts as an entry.
 */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class GeofencingRequest {

    public static final int INITIAL_TRIGGER_ENTER = 1;

    public static final class Builder {

        private final List<Geofence> geofences = new ArrayList<>();
        /**
         * This defaults to 0 here, while Play services defaults to entry and dwell.
         */
        private int initialTrigger;

        public Builder setInitialTrigger(int initialTrigger) {
            this.initialTrigger = initialTrigger;
            return this;
        }

        public Builder addGeofence(Geofence geofence) {
            geofences.add(geofence);
            return this;
        }

        public Builder addGeofences(List<Geofence> geofences) {
            this.geofences.addAll(geofences);
            return this;
        }

        public GeofencingRequest build() {
            return new GeofencingRequest(geofences, initialTrigger);
        }
    }

    final List<Geofence> geofences;
    final int initialTrigger;

    private GeofencingRequest(List<Geofence> geofences, int initialTrigger) {
        this.geofences = new ArrayList<>(geofences);
        this.initialTrigger = initialTrigger;
    }
}

/*
 * Stand-in for Google Play services (com.google.android.gms), which needs the Play services runtime
 * of a phone: a circular region watched for entry and exit.
 */
package com.google.android.gms.location;

import android.os.SystemClock;

public final class Geofence {

    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;
    public static final long NEVER_EXPIRE = -1L;

    public static final class Builder {

        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        private long expirationDuration = NEVER_EXPIRE;
        private int transitionTypes;
        private int notificationResponsiveness;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setExpirationDuration(long millis) {
            this.expirationDuration = millis;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        /**
         * Stored but never passed on, so it delays nothing.
         */
        public Builder setNotificationResponsiveness(int millis) {
            this.notificationResponsiveness = millis;
            return this;
        }

        /**
         * Unlike Play services, whose build throws when the ID, region, transitions or expiration
         * is unset, this stub checks nothing; GeofencingEvent builds geofences from IDs alone.
         */
        public Geofence build() {
            long expiresAt = expirationDuration < 0 ? Long.MAX_VALUE
                    : SystemClock.elapsedRealtime() + expirationDuration;
            return new Geofence(requestId, latitude, longitude, radius, expiresAt, transitionTypes);
        }
    }

    private final String requestId;
    final double latitude;
    final double longitude;
    final float radius;
    final long expiresAt;
    final int transitionTypes;

    private Geofence(String requestId, double latitude, double longitude, float radius, long expiresAt,
                     int transitionTypes) {
        this.requestId = requestId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expiresAt = expiresAt;
        this.transitionTypes = transitionTypes;
    }

    public String getRequestId() {
        return requestId;
    }
}

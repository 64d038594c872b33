package com.dorvofen.locationmessaging.entities;

/**
 * EventType Enum contains all the async events which may be sent to backend as an Analytic or response to actions.
 */
public enum EventType {
    DEVICE_REGISTRATION, // Sent once the device is registered
    DEVICE_DEREGISTRATION, // Sent once the device is de-registered
    GEOFENCE_ENTRY, // Sent when a geofence is entered
    GEOFENCE_EXIT, // Sent when a geofence is exited
    BEACON_ENTRY, // Sent when a beacon is found within close proximity or entered
    BEACON_EXIT, // Sent when a beacon is exited
    DOWNLOAD_GEOFENCES, // Sent when geofences are downloaded
    /**
     * Unlike the entry and exit constants, this one is tied to a shown notification rather than to
     * a location change.
     */
    STORE_ANNOUNCEMENT, // Specific event sent when a campaign notification is shown to user
    DOWNLOAD_PROMOTION, // Sent when a promotion download is completed
    CHECKIN // Sent when the webview receives a checkin event or callback
}

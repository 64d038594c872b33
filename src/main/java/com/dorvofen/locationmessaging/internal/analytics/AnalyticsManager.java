package com.dorvofen.locationmessaging.internal.analytics;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dorvofen.locationmessaging.entities.ProfileAttribute;
import com.dorvofen.locationmessaging.internal.network.model.EventPayload;

import java.util.List;

/**
 * Analytics Interface
 */
public interface AnalyticsManager {

    /**
     * Tracks device registration
     *
     * @param registrationToken New device token, this an anonymous unique identification {@link String} for a device
     *                          provided by the platform we are tracking.
     * @param payload           The update device registration response
     */
    void trackDeviceRegistration(String registrationToken, EventPayload payload);

    /**
     * Tracks geofence entry
     *
     * @param context  The application context
     * @param entryIds The downloaded geofences ids contained in the campaign.
     */
    void trackGeofenceEntry(Context context, List<Long> entryIds, List<Long> inside);

    /**
     * Track analytics on a successful geofence entry response
     *
     * @param context    Application context.
     * @param campaignId the campaign id
     * @param payload       the download promotion response payload
     */
    void trackGeofenceEntryResponse(Context context, long campaignId, EventPayload payload);

    /**
     * Track analytics on an geofence exit event
     *
     * @param context The application context.
     * @param exits   geofence exits
     * @param inside  the ids of the geofences the device is inside
     */
    void trackGeofenceExit(Context context, List<Long> exits, List<Long> inside);

    /**
     * Track analytics on the download geofence event
     *
     * @param context The application context.
     * @param payload Download Geofences response data
     */
    void trackDownloadGeofences(Context context, EventPayload payload);

    /**
     * Track checkin analytic event
     *
     * @param geofenceId geofence id
     */
    void trackCheckin(@NonNull Long geofenceId);

    /**
     * Track update attributes event
     *
     * @param registrationString the device registration string
     * @param attributes the attributes associated to the device
     */
    void trackUpdateAttributes(@NonNull String registrationString, @NonNull ProfileAttribute attributes);

    /**
     * Track message received event
     *
     * @param campaignId campaign id
     * @param campaignType campaign type
     */
    void trackMessageReceived(@NonNull Long campaignId, @NonNull String campaignType);

    /**
     * Track message viewed event
     *
     * @param campaignId campaign id
     * @param campaignType campaign type
     */
    void trackMessageViewed(@NonNull Long campaignId, @NonNull String campaignType);

    /**
     * Track campaign app launch
     *
     * @param campaignId campaign id
     * @param campaignType campaign type
     */
    void trackCampaignAppLaunched(@NonNull Long campaignId, @NonNull String campaignType);
}

package com.dorvofen.locationmessaging.internal.network;

import com.dorvofen.locationmessaging.Callback;
import com.dorvofen.locationmessaging.entities.AttributeMetadataItem;
import com.dorvofen.locationmessaging.entities.ProfileAttribute;
import com.dorvofen.locationmessaging.internal.network.model.EventPayload;

import java.util.Collection;
import java.util.List;

/**
 * Interface which represents the methods for communicating with the server.
 */
public interface NetworkManager {

    /**
     * Sends request for a notification check-in.
     */
    void sendCheckinEvent(long campaignId, Callback<EventPayload> callback);

    /**
     * Sends request to report that a geofence entrance occurred.
     */
    void sendGeofenceEntryEvent(Collection<Long> ids, Callback<EventPayload> callback);

    /**
     * Sends request to report that a geofence exit occurred.
     */
    void sendGeofenceExitEvent(Collection<Long> ids, Callback<EventPayload> callback);

    /**
     * Sends request for download of geofences.
     */
    void sendDownloadGeofencesEvent(boolean force, Callback<EventPayload> callback);

    /**
     * Sends request for download of a promotion for a specific promotion id.
     */
    void sendDownloadPromotionEvent(long id, Callback<EventPayload> callback);

    /**
     * Sends request to register a device.
     */
    void sendDeviceRegistrationEvent(String code, Callback<EventPayload> callback);

    /**
     * Sends request to deregister a device.
     */
    void sendDeviceDeregistrationEvent(String code, Callback<EventPayload> callback);

    /**
     * Sends request to download profile attributes.
     */
    void getProfileAttributes(Callback<ProfileAttribute> callback);

    /**
     * Sends request to download attribute metadata
     */
    void getAttributeMetadata(Callback<List<AttributeMetadataItem>> callback);

    /**
     * Sends a request to update a single attribute.
     */
    void updateProfileAttribute(ProfileAttribute attribute, Callback<Void> callback);

    /**
     * Sends a request to update the static id.
     */
    void sendStaticId(String staticId, Callback<Boolean> callback);

    /**
     * Adds a handler into the router for receiving responses.
     */
    void addResponseHandler(ResponseHandler handler);

    /**
     * Remove a handler from the router for receiving responses.
     */
    boolean removeResponseHandler(ResponseHandler handler);
}

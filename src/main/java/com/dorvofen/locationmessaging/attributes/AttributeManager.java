package com.dorvofen.locationmessaging.attributes;

import com.dorvofen.locationmessaging.Callback;
import com.dorvofen.locationmessaging.entities.AttributeMetadataItem;
import com.dorvofen.locationmessaging.entities.ProfileAttribute;

import java.util.List;
import java.util.Map;

/**
 * Contract for reading attribute metadata and reading or updating this device's profile
 * attributes; every result is delivered through the given callback rather than returned.
 */
public interface AttributeManager {

    /**
     * Get the attribute metadata and return {@link
     * AttributeMetadataItem}'s as the callback result.
     *
     * @param callback Callback containing the List of {@link
     *                 AttributeMetadataItem}'s for this application.
     */
    void getAttributeMetadata(Callback<List<AttributeMetadataItem>> callback);

    /**
     * Get the profile attributes and return them as the callback data
     *
     * @param callback Callback containing the {@link ProfileAttribute}'s for
     *                 this application.
     */
    void getProfileAttributes(Callback<ProfileAttribute> callback);

    /**
     * Sends custom profile attributes to the server
     */
    void updateProfileAttribute(Map<String, String> profileAttributes, Callback<ProfileAttribute> callback);

}

/*
 * Implements the attribute operations by passing each one to NetworkManager and relaying the
 * outcome to the caller's Callback, which may be null in every method. Metadata and profile reads
 * pass the network result through unchanged. A profile update first wraps the caller's map in a
 * ProfileAttribute and sends it. After success it reports that same object to the caller and
 * records it through AnalyticsManager together with the stored registration token.
 */
package com.dorvofen.locationmessaging.attributes.internal;

import com.dorvofen.locationmessaging.Callback;
import com.dorvofen.locationmessaging.LocationMessaging;
import com.dorvofen.locationmessaging.attributes.AttributeManager;
import com.dorvofen.locationmessaging.entities.AttributeMetadataItem;
import com.dorvofen.locationmessaging.entities.ProfileAttribute;
import com.dorvofen.locationmessaging.internal.analytics.AnalyticsManager;
import com.dorvofen.locationmessaging.internal.network.NetworkManager;

import java.util.List;
import java.util.Map;

public class AttributeManagerImpl implements AttributeManager {

    /**
     * Preferences key whose stored string is passed to analytics with each successful attribute
     * update.
     */
    private static final String PREF_REG_TOKEN = "lm_gcm_registration_token";

    private final NetworkManager networkmanager;
    private final AnalyticsManager analyticsManager;

    public AttributeManagerImpl(final NetworkManager networkManager,
                                final AnalyticsManager analyticsManager) {
        this.networkmanager = networkManager;
        this.analyticsManager = analyticsManager;
    }

    @Override
    public void getAttributeMetadata(final Callback<List<AttributeMetadataItem>> callback) {
        networkmanager.getAttributeMetadata(new Callback<List<AttributeMetadataItem>>() {
            @Override
            public void onSuccess(List<AttributeMetadataItem> data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                if (callback != null) {
                    callback.onFailed(e);
                }
            }
        });
    }

    @Override
    public void getProfileAttributes(final Callback<ProfileAttribute> callback) {
        // Any exception thrown while starting the request reaches the caller as onFailed, just as
        // a failure reported later through the network callback does. The caller therefore sees
        // both kinds of failure in one place.
        try {
            networkmanager.getProfileAttributes(new Callback<ProfileAttribute>() {
                @Override
                public void onSuccess(ProfileAttribute data) {
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }

                @Override
                public void onFailed(Throwable e) {
                    if (callback != null) {
                        callback.onFailed(e);
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailed(e);
            }
        }
    }

    @Override
    public void updateProfileAttribute(final Map<String, String> profileAttributes, final Callback<ProfileAttribute> callback) {
        // A null map is reported through the callback instead of thrown, and nothing is sent. An
        // empty map is not rejected here and is sent as it is.
        if (profileAttributes == null) {
            if (callback != null) {
                callback.onFailed(new IllegalArgumentException("Invalid profile attribute"));
            }
            return;
        }

        // Built once and held final so the success handler can hand back the exact object that was
        // sent.
        final ProfileAttribute profileAttribute = ProfileAttribute.builder().profileAttributes(profileAttributes).build();
        networkmanager.updateProfileAttribute(profileAttribute, new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (callback != null) {
                    // The network call yields Void, so the caller receives the locally built
                    // attribute rather than a server reply.
                    callback.onSuccess(profileAttribute);
                }

                // Runs after the caller's callback, so an exception thrown from that callback
                // skips this tracking call. It still runs when the caller passed a null callback.
                analyticsManager.trackUpdateAttributes(LocationMessaging.preferences().getString(PREF_REG_TOKEN, ""), profileAttribute);
            }

            @Override
            public void onFailed(Throwable e) {
                if (callback != null) {
                    callback.onFailed(e);
                }
            }
        });
    }
}

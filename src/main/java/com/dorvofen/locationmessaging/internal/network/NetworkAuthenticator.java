package com.dorvofen.locationmessaging.internal.network;

import com.dorvofen.locationmessaging.internal.entities.Device;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Answers the server's authentication challenge with Basic credentials: the app id as user name
 * and the device id as password, encoded by an {@link EncodingHelper}. A request that was already
 * refused with these credentials is not tried again.
 */
public class NetworkAuthenticator implements Authenticator {

    /**
     * Encodes the credentials of the Authorization header.
     */
    public interface EncodingHelper {

        String encodeBase64(String token);
    }

    private static final String HEADER_AUTHORIZATION = "Authorization";

    private final long mAppId;
    private final Device mDevice;
    private final EncodingHelper mEncodingHelper;

    public NetworkAuthenticator(long appId, Device device, EncodingHelper encodingHelper) {
        mAppId = appId;
        mDevice = device;
        mEncodingHelper = encodingHelper;
    }

    @Override
    public Request authenticate(Route route, Response response) {
        // The device id is read at the time of the challenge: it is found in the background after
        // start-up.
        String credentials = "Basic " + mEncodingHelper.encodeBase64(mAppId + ":" + mDevice.deviceId());
        // The refused request already carried these exact credentials. Returning null stops OkHttp
        // retrying and hands the 401 to the caller instead of looping.
        if (credentials.equals(response.request().header(HEADER_AUTHORIZATION))) {
            return null;
        }
        // Replaces any earlier Authorization header, such as one built with an older device id.
        return response.request().newBuilder().header(HEADER_AUTHORIZATION, credentials).build();
    }
}

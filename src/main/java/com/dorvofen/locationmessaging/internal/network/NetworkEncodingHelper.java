/*
 * Base64-encodes a token's UTF-8 bytes on one line, with no wrapping, for NetworkAuthenticator.
 */
package com.dorvofen.locationmessaging.internal.network;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Helper class used for encoding credentials necessary for authorization.
 */

public class NetworkEncodingHelper implements NetworkAuthenticator.EncodingHelper {

    @Override
    public String encodeBase64(String token) {
        try {
            token = Base64.encodeToString(token.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException ignored) {
        }

        // If the UTF-8 encoding throws, the token is returned unencoded.
        return token;
    }

}

package com.dorvofen.locationmessaging.internal.network;

import com.dorvofen.locationmessaging.internal.network.model.EventPayload;

/**
 * Receives every event response of the server, before the callback of the request that asked for
 * it; handlers are added to the NetworkManager.
 */
public interface ResponseHandler {

    /**
     * The payload's lists are the same objects the request's callback gets, so a change made here
     * reaches it.
     */
    void onResponse(EventPayload response);
}

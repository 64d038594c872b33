package com.dranotia.android.http;

import java.io.IOException;

/**
 * Handles HTTP requests
 */
public interface HttpHandler {

    /** Executes the request and returns the response. */
    public Response execute (Request request) throws IOException;
}

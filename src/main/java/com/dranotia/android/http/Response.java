package com.dranotia.android.http;

/**
 * What one HTTP call gave back: the status code and the body read as text (the error body when the
 * server answered with an error status).
 */
public final class Response {
    public final int statusCode;
    /**
     * Never null when built by UrlConnectionHttpHandler, which gives an empty string when there is
     * no stream.
     */
    public final String body;

    public Response(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    /**
     * A 2xx status is a success; anything else, redirects included, is not.
     */
    public boolean isSuccess() {
        return statusCode >= 200 && statusCode < 300;
    }
}

package com.dorvofen.core.internal;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * Signs every outgoing request with an X-Auth header computed from the method and a message taken
 * from the request.
 */
public class XAuthInterceptor implements Interceptor {

    private final String HEADER_XAUTH = "X-Auth";
    private final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    private final String HEADER_CACHE_CONTROL = "Cache-Control";

    /**
     * The message that is passed into here should be the following:
     * For GETs: The query parameters
     * For POSTs or PUTs: The JSON string (UTF-8 encoding)
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        String msg = "";
        String method = originalRequest.method();
        if (method.equals("GET")) {
            // Get the query parameters
            String query = originalRequest.url().query();
            // A GET with no query string is signed over an empty message.
            if (query == null) {
                query = "";
            }
            msg = query;
        } else {
            RequestBody body = originalRequest.body();
            if (body != null) {

                try {
                    // Create a copy of the original call so we don't affect it
                    final Request mirrorReq = originalRequest.newBuilder().build();

                    // Write the body of the copy into an empty Buffer
                    final Buffer buffer = new Buffer();
                    // Writing the body into a separate Buffer leaves the request body available to
                    // send afterwards.
                    mirrorReq.body().writeTo(buffer);

                    // Use the body from the copy as the msg to be signed
                    msg = buffer.readUtf8();
                } catch (IOException e) {
                    // Do nothing
                }
            }
        }

        // Build new request
        Request.Builder builder = originalRequest.newBuilder();

        // Build the auth header
        String authHeader = ServerUtilities.getAuthenticationHeader(method, msg);
        // header() replaces any existing X-Auth value instead of adding a second one.
        builder.header(HEADER_XAUTH, authHeader);

        // Overwrites the Accept-Encoding header with an empty value.
        builder.header(HEADER_ACCEPT_ENCODING, "");

        Request newRequest = builder.build();
        return chain.proceed(newRequest);
    }
}

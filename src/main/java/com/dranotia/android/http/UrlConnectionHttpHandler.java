package com.dranotia.android.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * HttpHandler that makes the call through HttpURLConnection: the request's url and method, its
 * authorization (sent as the Authorization header), its body (sent as JSON) and its proxy.
 */
public class UrlConnectionHttpHandler implements HttpHandler {
    private static final int CONNECT_TIMEOUT_MS = 30000;
    private static final int READ_TIMEOUT_MS = 30000;

    /**
     * An error status is not thrown: the response carries it with the error body, and only a
     * failed connection or transfer raises IOException.
     */
    @Override
    public Response execute(Request request) throws IOException {
        // A proxy set on the request is used for this connection instead of the system's proxy
        // selection.
        HttpURLConnection connection = (HttpURLConnection) (request.proxy != null
                ? request.url.openConnection(request.proxy)
                : request.url.openConnection());
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestMethod(request.method);
            connection.setRequestProperty("Accept", "application/json");
            if (request.authorization != null) {
                connection.setRequestProperty("Authorization", request.authorization);
            }
            if (request.body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                // Content-Length is sent up front and the body is not buffered, so the count must
                // equal the bytes written.
                connection.setFixedLengthStreamingMode(request.body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(request.body);
                } finally {
                    out.close();
                }
            }

            // Sends the request if it has not gone yet. This throws for a failed connection but
            // not for an error status.
            int statusCode = connection.getResponseCode();
            // For 4xx and 5xx, getInputStream throws, so the body comes from getErrorStream, which
            // is null when there is none.
            InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new Response(statusCode, readFully(in));
        } finally {
            connection.disconnect();
        }
    }

    private static String readFully(InputStream in) throws IOException {
        // No error body gives an empty string, never null.
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            // Decoded as UTF-8 whatever charset the server names.
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}

/*
 * Carries everything an HttpHandler needs for one call: URL, HTTP method, optional authorization
 * string, optional body bytes and optional proxy. The shorter constructors all chain into the
 * five-argument one and pass null for each part they omit, and every field is final.
 */
package com.dranotia.android.http;

import java.net.Proxy;
import java.net.URL;

public final class Request {
    public final URL url;
    public final String method;
    public final String authorization;
    public final byte[] body;
    public final Proxy proxy;

    public Request(URL url, String method) {
        this(url, method, null, null, null);
    }

    /**
     * Goes through the four-argument form, which passes null authorization and then adds a null
     * proxy.
     */
    public Request(URL url, String method, byte[] body) {
        this(url, method, null, body);
    }

    public Request(URL url, String method, byte[] body, Proxy proxy) {
        this(url, method, null, body, proxy);
    }

    public Request(URL url, String method, String authorization, byte[] body) {
        this(url, method, authorization, body, null);
    }

    public Request(URL url, String method, String authorization, byte[] body, Proxy proxy) {
        this.url = url;
        this.method = method;
        this.authorization = authorization;
        this.body = body;
        this.proxy = proxy;
    }
}

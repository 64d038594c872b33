package com.galtanor.slutilities.geomessenger;

/**
 * How the zones client talks to its server: the request timeout in milliseconds.
 */
public class ClientConfig {

    private final int timeoutMillis;

    public ClientConfig(int timeoutMillis) {
        // Used for both the connect and the read timeout, in milliseconds.
        this.timeoutMillis = timeoutMillis;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }
}

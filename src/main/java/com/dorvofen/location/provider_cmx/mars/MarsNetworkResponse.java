/*
 * Wraps a MARS reply's data and error parts, and either one stays null when it is not set.
 */
package com.dorvofen.location.provider_cmx.mars;

public class MarsNetworkResponse {

    private MarsNetworkData data;
    private MarsNetworkError error;

    public MarsNetworkData getData() {
        return this.data;
    }

    public MarsNetworkError getError() {
        return this.error;
    }
}

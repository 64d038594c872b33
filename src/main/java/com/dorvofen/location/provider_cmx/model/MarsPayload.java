/*
 * Bundles an App, a Device and an event timestamp into one payload and renders it as a JSON string
 * through toString. The schema version is fixed at construction, so every payload carries the same
 * value. toString asks App and Device for their own JSON objects and nests them under the app and
 * device keys, next to the timestamp and schema version.
 */
package com.dorvofen.location.provider_cmx.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MarsPayload {
    private static final String APP = "app";
    private static final String DEVICE = "device";
    private static final String SCHEMA_VERSION = "schemaVersion";
    private static final String SCHEMA_VERSION_VALUE = "1.0";
    private static final String TIMESTAMP = "timestamp";

    private App app;
    private Device device;
    private String schemaVersion;
    private String timestamp;

    /**
     * Instantiates a new Mars payload.
     *
     * @param app       app object
     * @param device    device object
     * @param timestamp timestamp of the event
     */
    public MarsPayload(App app, Device device, String timestamp) {
        // These checks run only when assertions are enabled; otherwise null arguments are stored
        // as given.
        assert app != null;
        assert device != null;
        assert timestamp != null;

        this.app = app;
        this.device = device;
        this.timestamp = timestamp;
        this.schemaVersion = SCHEMA_VERSION_VALUE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MarsPayload that = (MarsPayload) o;

        // Compares the same fields that hashCode uses.
        return (app != null ? app.equals(that.app) : that.app == null)
                && (device != null ? device.equals(that.device) : that.device == null)
                && (schemaVersion != null ? schemaVersion.equals(that.schemaVersion) : that.schemaVersion == null)
                && (timestamp != null ? timestamp.equals(that.timestamp) : that.timestamp == null);

    }

    @Override
    public int hashCode() {
        // Mixes the four fields with the multiplier 31 and treats a null field as 0, so payloads
        // that are equal under equals hash alike.
        int result = app != null ? app.hashCode() : 0;
        result = 31 * result + (device != null ? device.hashCode() : 0);
        result = 31 * result + (schemaVersion != null ? schemaVersion.hashCode() : 0);
        return 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Stays null if any put throws JSONException, and in that case toString returns null
        // rather than a partial string.
        String payload = null;

        try {
            final JSONObject jsonObject = new JSONObject();

            jsonObject.put(TIMESTAMP, timestamp);
            jsonObject.put(SCHEMA_VERSION, schemaVersion);
            jsonObject.put(APP, app.getObject());
            jsonObject.put(DEVICE, device.getObject());

            payload = jsonObject.toString();
        } catch (JSONException e) { /* unhandled */ }

        return payload;
    }
}

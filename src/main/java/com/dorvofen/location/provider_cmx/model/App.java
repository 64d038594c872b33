/*
 * Holds the client id and venue GUID that identify an app and its venue, and turns them into a
 * JSON object for a larger payload. Equality and hashing use both fields, so two instances built
 * from equal strings are interchangeable as map keys.
 */
package com.dorvofen.location.provider_cmx.model;

import com.dorvofen.core.PwLog;

import org.json.JSONException;
import org.json.JSONObject;

public class App {
    private static final String TAG = App.class.getSimpleName();

    private final String clientId;
    private final String venueGuid;

    /**
     * Instantiates a new App.
     *
     * @param clientId  client id
     * @param venueGuid venue guid
     */
    public App(String clientId, String venueGuid) {
        this.clientId = clientId;
        this.venueGuid = venueGuid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        App app = (App) o;

        // Both fields are compared with String.equals, matching the two fields that hashCode
        // combines.
        return clientId.equals(app.clientId) && venueGuid.equals(app.venueGuid);
    }

    @Override
    public int hashCode() {
        int result = clientId.hashCode();
        return 31 * result + venueGuid.hashCode();
    }

    /**
     * Gets app object.
     *
     * @return the app object
     */
    public JSONObject getObject() {
        final JSONObject appObject = new JSONObject();

        try {
            appObject.put("clientId", clientId);
            appObject.put("venueGuid", venueGuid);
        } catch (JSONException e) {
            // A put failure is only logged, so the caller still gets an object, possibly without
            // one or both keys.
            PwLog.e(TAG, e.getLocalizedMessage());
        }

        return appObject;
    }

    @Override
    public String toString() {
        return "{" +
                "clientId='" + clientId + '\'' +
                ", venueGuid='" + venueGuid + '\'' +
                '}';
    }
}

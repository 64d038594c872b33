/*
 * Applies the geozone changes carried in a network EventPayload to the location database. It
 * deletes the listed ids and inserts the listed zones through the shared LocationDatabaseHelper.
 */
package com.dorvofen.locationmessaging.location.internal;

import com.dorvofen.locationmessaging.entities.Geozone;
import com.dorvofen.locationmessaging.internal.network.ResponseHandler;
import com.dorvofen.locationmessaging.internal.network.model.EventPayload;
import com.dorvofen.locationmessaging.location.internal.database.LocationDatabaseHelper;
import com.dorvofen.locationmessaging.log.Logging;

import java.util.List;

public class LocationNetworkResponseHandler implements ResponseHandler {
    static final String TAG = LocationNetworkResponseHandler.class.getSimpleName();

    private LocationDatabaseHelper mHelper;

    public LocationNetworkResponseHandler(LocationDatabaseHelper helper) {
        mHelper = helper;
    }

    @Override
    public void onResponse(EventPayload response) {
        List<Geozone> zonesToAdd = response.getGeozonePlus();
        List<Long> zoneIdsToDelete = response.getGeofenceMinus();
        // When both lists are empty nothing is written; only a debug line is logged.
        if (zoneIdsToDelete.isEmpty() && zonesToAdd.isEmpty()) {
            Logging.d(TAG, "no geozone changes in payload", null);
        } else {
            // Deletions run before insertions, so a zone whose id is listed for deletion and that
            // also appears among the additions is deleted first and then inserted.
            for (Long deleteId : zoneIdsToDelete) {
                mHelper.deleteGeofence(deleteId);
            }

            for (Geozone add : zonesToAdd) {
                mHelper.insertGeofence(add);
            }
        }
    }
}

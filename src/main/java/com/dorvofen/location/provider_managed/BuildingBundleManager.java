/*
 * Turns a building JSON string into a Building, using the Moshi instance given at construction.
 * That Moshi must be able to supply an adapter for BuildingImpl.
 */
package com.dorvofen.location.provider_managed;

import com.dorvofen.core.PwLog;
import com.squareup.moshi.Moshi;

import java.io.IOException;

public class BuildingBundleManager {

    private static final String TAG = BuildingBundleManager.class.getSimpleName();
    private Moshi moshi;

    public BuildingBundleManager(Moshi moshi) {
        this.moshi = moshi;
    }

    public Building getBuilding(String buildingJson) {
        Building building = null;
        try {
            // An IOException is logged and gives a null return, so callers must check for null.
            // Other exceptions are not caught here.
            building = moshi.adapter(BuildingImpl.class).fromJson(buildingJson);
        } catch (IOException e) {
            PwLog.v(TAG, "Error when parsing Venue Object");
        }
        return building;
    }
}

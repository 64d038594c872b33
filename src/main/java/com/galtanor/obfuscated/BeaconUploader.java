/*
 * Serializes a beacon list with its Converter and posts it through a new ApiClient, returning true
 * on success and false if any exception is thrown along the way.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.dto.BeaconServerDataListDTO;

public class BeaconUploader {

    public boolean upload(BeaconServerDataListDTO beaconList) {
        boolean success = false;
        try {
            new ApiClient(SLIndoorLocationManager.getInstance()).post("/api/device-session/2/beacons", new BeaconServerDataListDTO.Converter().serialize(beaconList));
            success = true;
        } catch (Exception ignore) {
        }
        return success;

    }
}

/*
 * Provides one bias model per radio band: Wi-Fi 2.4 GHz, 5 GHz, iBeacon and generic BLE.
 */
package com.galtanor.obfuscated;

public interface RadioBiasModelCollection {

    RadioBiasModel getBand24Model();

    RadioBiasModel getBand5Model();

    RadioBiasModel getIbeaconModel();

    RadioBiasModel getGenericModel();
}

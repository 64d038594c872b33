/*
 * One beacon sighting for the beacon server: which beacon was seen, when, where the device was,
 * and the signal and sensor readings. Each field is written under its JsonKey name.
 */
package com.galtanor.slutilities.dto;

import com.galtanor.obfuscated.JsonKey;

/**
 * What the device saw of one beacon, and where, for the beacon server.
 */
public class BeaconServerDataDTO {

    /** The device's power mode when the beacon was seen. */
    public enum SensorPowerModeEnumDTO {
        /**
         * Each constant is written under a JSON name equal to its own constant name.
         */
        @JsonKey(name = "FOREGROUND")
        FOREGROUND,
        @JsonKey(name = "BACKGROUND_HIGH")
        BACKGROUND_HIGH,
        @JsonKey(name = "BACKGROUND_LOW")
        BACKGROUND_LOW,
        @JsonKey(name = "BACKGROUND_SLEEP")
        BACKGROUND_SLEEP
    }

    /**
     * Which subclass this is read into is chosen from its senionBeaconType field by the locator in
     * BeaconServerDataListDTO.Converter.
     */
    @JsonKey(name = "senionBeacon")
    public SenionBeaconDTO senionBeacon;

    @JsonKey(name = "dataTime")
    public long dataTime;

    @JsonKey(name = "location")
    public SLCoordinate3DDTO location;

    @JsonKey(name = "uncertaintyRadius")
    public double uncertaintyRadius;

    @JsonKey(name = "heading")
    public double heading;

    @JsonKey(name = "rssi")
    public double rssi;

    /**
     * Boxed, like mode below, so a reading can be left null when it is absent, unlike the
     * primitive rssi.
     */
    @JsonKey(name = "voltage")
    public Double voltage;

    @JsonKey(name = "temperature")
    public Double temperature;

    @JsonKey(name = "observedFirmwareVersion")
    public int observedFirmwareVersion;

    @JsonKey(name = "mode")
    public Integer mode;

    @JsonKey(name = "settings")
    public BeaconSettingStatusesDTO settings;

    @JsonKey(name = "sensorPowerMode")
    public SensorPowerModeEnumDTO sensorPowerMode;
}

package com.dorvofen.location.provider_cmx.bluedot;

/**
 * An internal class utilized by {@link PwBlueDot} to assist in parsing JSON response data.
 * <p>
 */
public class BlueDotJson {

    /**
     * Field names mirror the JSON keys, so renaming a field changes the wire format read and
     * written by the adapter.
     */
    long buildingId;
    int level;
    long floorId;
    float x, y;
    Location location;
    String macAddress;
    String updatedAt;


    public static class Location {
        double latitude, longitude;
        float accuracy;
    }
}

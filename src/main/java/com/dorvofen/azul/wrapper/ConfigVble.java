package com.dorvofen.azul.wrapper;

import com.dorvofen.location.provider_managed.wrapper.IndoorLocation;

import java.util.HashMap;
import java.util.Map;

/**
 * Only code in this package can create an instance, because the constructor is package-private.
 */
public final class ConfigVble {

    /**
     * Only BEACONPOINT and MIST are named, and nothing here rejects any other int in type.
     */
    public static final int BEACONPOINT = 0;
    public static final int MIST = 1;

    /**
     * Is the VBLE service active?
     */
    public boolean active;

    /**
     * The confidence value for locations received from this source.
     * Higher values will be more likely to bring back VBLE data.
     */
    public double confidenceFactor;

    /**
     * The type of VBLE service configuration
     * Defaults to Beacon Point
     */
    public int type = BEACONPOINT;

    /**
     * SDK key for the VBLE service
     */
    public String mobileSdkKey;

    /**
     * To connect vble floor names with custom floor id's.
     * The table has the format of  ["vble layer name":floor id]
     * For example ["4Ground":4, "5Ground":6, ...]
     * Any layers not present in this table will be ignored
     */
    public Map<String,Long> floorIDMapping = new HashMap<>();

    /**
     * Beacon reference point positions, divided per floor, in the following format:
     *  - Map<Floor ID, Map<beacon point name, position object>>
     */
    public Map<Long,Map<String, IndoorLocation>> referencePointsMapping = new HashMap<>();

    /**
     * Package-private, so that code outside the package cannot create this configuration directly.
     */
    ConfigVble() {}

    @Override
    public String toString() {
        // Any type other than BEACONPOINT prints as MIST, including values that are not defined.
        return "CONFIG_VBLE = [" +
                "\n\ttype = " + (type == BEACONPOINT ? "BEACONPOINT" : "MIST") +
                "\n\tactive = " + active +
                "\n\tconfidenceFactor = " + confidenceFactor +
                "\n\tmobileSdkKey = " + mobileSdkKey +
                "\n\tfloorIDMapping = " + floorIDMapping +
                "\n\treferencePointsMapping = " + referencePointsMapping +
                "\n]";
    }
}

package com.dorvofen.azul.wrapper;

import java.util.HashMap;

/**
 * Holds the settings for the Sly service, whose own comments call it Senion.
 */
public final class ConfigSly {
    /**
     * Is the Senion service active?
     */
    public boolean active;

    /**
     * Senion customer id
     */
    public String customerId;
    /**
     * Senion map key
     */
    public String mapKey;

    /**
     * The confidence value for locations received from this source.
     * Higher values will be more likely to bring back Senion data.
     */
    public double confidenceFactor;

    /**
     * Senion switches floors via string floor id, this maps Senion floor id's to Azul floor id's
     *
     * To connect sly custom floor names with custom floor id's.
     * The table has the format of  ["sly layer name":floor id]
     * For example ["4Ground":4, "5Ground":6, ...]
     *
     * Any layers not present in this table will be ignored
     */
    public HashMap<String,Long> floorIDMapping = new HashMap<>();

    /**
     * Printed by toString but not documented or range-checked here.
     */
    public double acceptanceRadius;

    /**
     * Prints customerId and mapKey as they are, so the output should be kept out of shared logs.
     */
    @Override
    public String toString() {
        return "CONFIG_SLY = [" +
                "\n\tactive = " + active +
                "\n\tconfidenceFactor = " + confidenceFactor +
                "\n\tacceptanceRadius = " + acceptanceRadius +
                "\n\tcustomerId = " + customerId +
                "\n\tmapKey = " + mapKey +
                "\n\tfloorIDMapping = " + floorIDMapping +
                "\n]";
    }
}

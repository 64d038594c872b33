package com.dorvofen.azul.wrapper;

import java.util.Hashtable;

/**
 * Indoor Atlas service settings
 */
public final class ConfigIndoorAtlas {
    /**
     * Is the Indoor Atlas service active?
     */
    public boolean active;

    /**
     * The API key and secret with which to query the Indoor Atlas API, e.g.:
     *
     *      <API_KEY>
     *      <API_SECRET>
     */
    public String apiKey;
    /**
     * Neither apiKey nor secret is checked here, and a null value stays null.
     */
    public String secret;
    
    /**
     * Time (in minutes) IndoorAtlas should be used stand alone before a blackout zone is reached 
     */
    public double minimalAcquisitionTime;

    /**
     * The confidence value for locations received from this source.
     * Higher values will be more likely to bring back Indoor Atlas data.
     */
    public double confidenceFactor;

    /**
     * Map to connect IndoorAtlas reading with custom floor id's.
     * The map has the format of  ["layer name":floor id]
     * For example ["1F":4, "2F":6, ...]
     * Indoor Atlas delivers floor name with string value in following format:
     * floor4, floor6, ..
     * Any layers not present in this table will be ignored
     */
    public Hashtable<String,Long> floorIDMapping = new Hashtable<>();
}

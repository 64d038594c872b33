package com.dranotia.android;

/**
 * Contains data relating to the position and composition of a single Asset Tag
 */
@SuppressWarnings("WeakerAccess, unused")
public class MSTAsset {
    /**
     * Name of the Asset provided by the user
     */
    protected String assetName;
    /**
     * List of MSTZones the Asset is placed in
     */
    protected MSTZone[] zoneList;

    /**
     * Get the name of the Asset provided by the user
     *
     * @return {@link MSTAsset#assetName}
     */
    public String getAssetName() {
        // May be null; no default is set in this class.
        return assetName;
    }

    /**
     * Get the list of MSTZones the Asset is placed in
     *
     * @return {@link MSTAsset#zoneList}
     */
    public MSTZone[] getZoneList() {
        // Returns the stored array itself, so changes by the caller are seen by every holder of
        // this asset.
        return zoneList;
    }
}

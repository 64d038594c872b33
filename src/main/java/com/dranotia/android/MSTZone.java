package com.dranotia.android;

/**
 * Contains data relating to the position and composition of a single User or Asset within a Zone
 */
@SuppressWarnings("WeakerAccess, unused")
public class MSTZone {
    /**
     * The ID of the Zone that the User or Asset is located in
     */
    protected String zoneId;
    /**
     * The list of children Clients of a specific Zone
     */
    protected MSTClient[] clientList;
    /**
     * The list of Assets belonging to a specific Zone
     */
    protected MSTAsset[] assetList;

    /**
     * Get the Zone ID
     * 
     * @return {@link MSTZone#zoneId}
     */
    public String getZoneId() {
        // Null unless set within the package.
        return zoneId;
    }

    /**
     * Get the Client list belonging to that particular Zone
     * 
     * @return {@link MSTZone#clientList}
     */
    public MSTClient[] getClientList() { return clientList; }

    /**
     * Get the Asset list belonging to that particular Zone
     * 
     * @return {@link MSTZone#assetList}
     */
    public MSTAsset[] getAssetList() { return assetList; }
}

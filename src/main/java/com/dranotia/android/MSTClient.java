package com.dranotia.android;

/**
 * Contains data relating to the position and composition of a user.
 */
@SuppressWarnings("WeakerAccess, unused")
public class MSTClient {
    /**
     * The MAC of the User and their current location
     */
    protected String clientId;
    /**
     * The User Data specific to that Client
     */
    protected MSTUser userInformation;
    /**
     * A list of the Zones in the Organisation, one of
     * which the MAC Address will be placed
     */
    protected MSTZone[] zoneList;

    /**
     * Get the users MAC Address
     * 
     * @return {@link MSTClient#clientId}
     */
    public String getClientID() {
        // Documented as the MAC address; the value is returned as stored, without any format
        // check.
        return clientId;
    }

    /**
     * Get the users UserData
     * 
     * @return {@link MSTClient#userInformation}
     */
    public MSTUser getUserInformation() {
        // MSTUser is package-private, so callers outside the package can't name this return type.
        return userInformation;
    }

    /**
     * Get the Zones the user is currently located in
     * 
     * @return {@link MSTClient#zoneList}
     */
    public MSTZone[] getZoneList() {
        // Returns the shared array, not a copy.
        return zoneList;
    }
}

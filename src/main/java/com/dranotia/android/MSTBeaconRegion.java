package com.dranotia.android;

import java.util.UUID;

/**
 * A fixed device that has its own UUID, major and minor
 */
@SuppressWarnings("unused")
public class MSTBeaconRegion {
    /**
     * The Proximity UUID of the beacon
     */
    UUID proximityUUID;
    /**
     * The Major value of the beacon
     */
    int major;
    /**
     * The Minor value of the beacon
     */
    int minor;
    /**
     * The ID of the beacon
     */
    String identifier;

    /**
     * Instantiate a new MSTBeaconRegion with a Proximity UUID and an ID for reference
     * 
     * @param proximityUUID  The Proximity UUID
     * @param identifier     The given identifier
     */
    public MSTBeaconRegion(UUID proximityUUID, String identifier) {
        // Major and minor of -1 are the values this class uses to mean "not given".
        this.proximityUUID = proximityUUID;
        this.identifier = identifier;
        this.major = -1;
        this.minor = -1;
    }

    /**
     * Instantiate a new MSTBeaconRegion with a Proximity UUID, an ID for reference and a major value to overwrite the default
     * 
     * @param proximityUUID The Proximity UUID
     * @param identifier    The given identifier
     * @param major         The major number
     *
     */
    public MSTBeaconRegion(UUID proximityUUID, String identifier, int major) {
        // Only minor is left at -1, so the region names one major group.
        this.proximityUUID = proximityUUID;
        this.identifier = identifier;
        this.major = major;
        this.minor = -1;
    }

    /**
     * Instantiate a new MSTBeaconRegion with a Proximity UUID, an ID for reference and a major & minor value to overwrite the default
     * 
     * @param proximityUUID The Proximity UUID
     * @param identifier    The given identifier
     * @param major         The major number
     * @param minor         The minor number
     */
    public MSTBeaconRegion(UUID proximityUUID, String identifier, int major, int minor) {
        // No range check; a caller passing -1 gets the same result as the shorter constructors.
        this.proximityUUID = proximityUUID;
        this.identifier = identifier;
        this.major = major;
        this.minor = minor;
    }

    @Override
    public String toString() {
        // The identifier is quoted, which makes an empty identifier visible in logs.
        return "MSTBeaconRegion{" +
                "proximityUUID=" + proximityUUID +
                ", major=" + major +
                ", minor=" + minor +
                ", identifier='" + identifier + '\'' +
                '}';
    }
}

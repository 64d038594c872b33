/*
 * Plain holder for a latitude and longitude pair.
 */
package com.dorvofen.mapping.manager;

/**
 * @hide
 */
class NetworkLocation {
    double latitude;
    double longitude;

    /**
     * The no-argument constructor leaves both coordinates at 0.0.
     */
    public NetworkLocation() {
        // default constructor
    }

    public NetworkLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

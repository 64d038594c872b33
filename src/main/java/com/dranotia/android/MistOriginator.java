package com.dranotia.android;

/**This represents the originator of state changes.*/
enum MistOriginator {

    // List of state producers
    BEACON_MANAGER,
    /**
     * Each constant names a component that can produce state changes.
     */
    LOCATION_MANAGER,
    SENSOR_MANAGER,
    REST_MANAGER,
    SOCKET_MANAGER,
    CENTRAL_MANAGER
}

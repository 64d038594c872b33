/*
 * Venue record with identity fields and its buildings; toVenueOptions reads every field.
 */
package com.dorvofen.mapping.manager;

import java.util.List;

class NetworkVenue {
    long venueId;
    String name;
    String address;
    String organization;
    String venueGUID;
    List<NetworkBuilding> buildings;
}

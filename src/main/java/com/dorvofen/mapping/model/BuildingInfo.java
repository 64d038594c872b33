/*
 * Immutable value that holds, as passed in, a building's id, an optional external id, its name and
 * the guid of the venue that lists it.
 */
package com.dorvofen.mapping.model;

/**
 * The short description of a building that a venue lists.
 */
public class BuildingInfo {
    private final long id;
    private final Long externalId;
    private final String name;
    private final String venueGuid;

    /**
     * Stores the values as given, with no checks, so name and venueGuid may be null.
     */
    public BuildingInfo(long id, Long externalId, String name, String venueGuid) {
        this.id = id;
        this.externalId = externalId;
        this.name = name;
        this.venueGuid = venueGuid;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVenueGuid() {
        return venueGuid;
    }
}

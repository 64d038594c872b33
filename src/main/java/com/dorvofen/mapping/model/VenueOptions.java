/*
 * Collects a venue's identity and descriptive fields through chained setters, and keeps its
 * buildings in one list that the object owns for its whole life and refills in place.
 */
package com.dorvofen.mapping.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder and holder of a venue and the buildings it holds.
 */
public class VenueOptions {
    private long id;
    private String name;
    private String address;
    private String venueGUID;
    private String organization;
    /**
     * Final and never reassigned, so a list got from getBuildings() is the same live list that
     * buildings(...) later clears and refills.
     */
    private final List<BuildingInfo> buildings = new ArrayList<>();

    public VenueOptions id(long id) {
        this.id = id;
        return this;
    }

    public VenueOptions name(String name) {
        this.name = name;
        return this;
    }

    public VenueOptions address(String address) {
        this.address = address;
        return this;
    }

    public VenueOptions venueGUID(String venueGUID) {
        this.venueGUID = venueGUID;
        return this;
    }

    public VenueOptions organization(String organization) {
        this.organization = organization;
        return this;
    }

    /**
     * Replaces the buildings with the given ones.
     */
    public VenueOptions buildings(List<BuildingInfo> buildings) {
        // Clearing first drops earlier buildings. A null argument throws NullPointerException at
        // addAll after the clear, which leaves the list empty.
        this.buildings.clear();
        this.buildings.addAll(buildings);
        return this;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public List<BuildingInfo> getBuildings() {
        return buildings;
    }
}

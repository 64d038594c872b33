/*
 * Read-only description of one building bundle: its Building model plus identifiers, name, venue,
 * street address, campus and latitude/longitude, on top of the generic Bundle contract.
 */
package com.dorvofen.mapping.manager;

import com.dorvofen.core.bundles.Bundle;
import com.dorvofen.mapping.model.Building;

/**
 * an interface for describing a building
 *
 */
public interface BuildingBundle extends Bundle {

    Building getBuilding();

    String id();

    String name();

    String venueGuid();

    long externalId();

    String streetAddress();

    String campusId();

    double latitude();

    double longitude();

}

package com.galtanor.slutilities.type;

/**
 * A local map point on a floor.
 */
public interface LocalCoordinate extends MapCoordinate {

    FloorNr getFloorNr();
}

package com.galtanor.slutilities.type;

/**
 * A point in a floor's local plane.
 */
public interface PlanarPoint extends Locatable {
}

package com.galtanor.slutilities.type;

/**
 * A local map point that the network map projects onto its links.
 */
public interface MapCoordinate extends PlanarPoint {
}

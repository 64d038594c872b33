package com.galtanor.slutilities.type;

/**
 * A point that distances are measured to.
 */
public interface Locatable extends Coordinate {
}

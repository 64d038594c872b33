package com.galtanor.slutilities.type;

/**
 * What caused a location update: a filter event type or an input type.
 */
public interface LocationDetails {
}

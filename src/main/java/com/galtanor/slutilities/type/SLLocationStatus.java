package com.galtanor.slutilities.type;

/**
 * How sure the SDK is of a location.
 */
public enum SLLocationStatus {
    /**
     * Reports how sure the SDK is of a location, not of a heading.
     */
    CONFIRMED, UNCONFIRMED, NO_LOCATION_AVAILABLE;
}

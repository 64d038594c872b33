package com.galtanor.slutilities.type;

/**
 * How sure the SDK is of a heading.
 */
public enum SLHeadingStatus {
    /**
     * Reports how sure the SDK is of a heading, not of a location.
     */
    CONFIRMED, UNCONFIRMED, NO_HEADING_AVAILABLE;
}

package com.dorvofen.mapping.model;

/**
 * Builder and holder of the two corners that bound a portal.
 */
public class PortalReferencePointOptions {
    /**
     * Both corners stay null until set. Nothing checks where they lie relative to each other.
     */
    private LocationOptions topRight;
    private LocationOptions bottomLeft;

    public PortalReferencePointOptions topRight(LocationOptions topRight) {
        this.topRight = topRight;
        return this;
    }

    public PortalReferencePointOptions bottomLeft(LocationOptions bottomLeft) {
        this.bottomLeft = bottomLeft;
        return this;
    }

    public LocationOptions getTopRight() {
        return topRight;
    }
}

package com.galtanor.slutilities.type;

import java.io.Serializable;

/**
 * A location update as the service broadcasts it: the location, its uncertainty radius in metres
 * and its status.
 */
public class SLLocationState implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * All fields must stay Serializable for the class to serialize; SLCoordinate3D, FloorNr and
     * the enum are.
     */
    private final SLCoordinate3D location;
    private final double uncertaintyRadius;
    private final SLLocationStatus status;

    /**
     * No checks; the radius is meant in metres.
     */
    public SLLocationState(SLCoordinate3D location, double uncertaintyRadius, SLLocationStatus status) {
        this.location = location;
        this.uncertaintyRadius = uncertaintyRadius;
        this.status = status;
    }

    public SLCoordinate3D getLocation() {
        return location;
    }

    public double getUncertaintyRadius() {
        return uncertaintyRadius;
    }

    public SLLocationStatus getStatus() {
        return status;
    }
}

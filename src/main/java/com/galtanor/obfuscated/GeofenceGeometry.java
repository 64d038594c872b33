/*
 * Base for geofence shapes: subclasses decide whether a coordinate is inside or outside, while
 * this class keeps the entered and exited flags, which start as exited and which both mark methods
 * set as opposites.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.type.SLCoordinate3D;

public abstract class GeofenceGeometry implements SLGeometry {
    protected boolean exited;
    protected boolean entered;

    public GeofenceGeometry() {
        this.entered = false;
        this.exited = true;
    }

    public boolean isEntered() {
        return this.entered;
    }

    public abstract boolean isInside(SLCoordinate3D coordinate);

    public void markEntered() {
        this.entered = true;
        this.exited = false;
    }

    public abstract boolean isOutside(SLCoordinate3D coordinate);

    public boolean isExited() {
        return this.exited;
    }

    public void markExited() {
        this.entered = false;
        this.exited = true;
    }
}

package com.galtanor.slutilities.geofencing.interfaces;

import com.galtanor.slutilities.geofencing.geometries.SLGeometryId;

import java.io.Serializable;

/**
 * An area on a floor that the geofencing watches; it travels in broadcasts.
 */
public interface SLGeometry extends Serializable {

    /**
     * A geometry is identified by its id; SLGeometryId compares by string.
     */
    SLGeometryId getGeometryId();
}

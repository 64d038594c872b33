package com.galtanor.slutilities.geofencing.interfaces;

/**
 * Told when the location enters or leaves a watched geometry.
 */
public interface SLGeofencingListener {

    /**
     * Each call names the geometry entered or left.
     */
    void didEnterGeometry(SLGeometry geometry);

    void didLeaveGeometry(SLGeometry geometry);
}

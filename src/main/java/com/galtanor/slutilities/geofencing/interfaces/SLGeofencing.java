package com.galtanor.slutilities.geofencing.interfaces;

/** TODO */
public interface SLGeofencing {
}

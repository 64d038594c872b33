package com.galtanor.slutilities.geofencing.interfaces;

/** TODO */
public interface SLGeofencingListener {
}

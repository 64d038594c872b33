package com.galtanor.slutilities.geofencing.geometries;

/** TODO */
public class SLGeometryId {
}

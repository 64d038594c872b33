/*
 * A circular geofence: a point is inside when it is on the centre's floor and no farther than the
 * radius from the centre, as GeoReference.distanceBetween measures it. Outside is exactly not
 * inside.
 */
package com.galtanor.slutilities.geofencing.geometries;

import com.galtanor.obfuscated.GeofenceGeometry;
import com.galtanor.obfuscated.GeoReference;
import com.galtanor.slutilities.type.SLCoordinate3D;

/**
 * A circle on the floor of its centre: inside within the radius (metres), outside beyond it or on
 * another floor.
 */
public class SLCircle extends GeofenceGeometry {

    private static final long serialVersionUID = 1L;

    private final SLGeometryId id;
    private final SLCoordinate3D center;
    private final double radius;

    public SLCircle(SLGeometryId id, SLCoordinate3D center, double radius) {
        this.id = id;
        this.center = center;
        this.radius = radius;
    }

    @Override
    public SLGeometryId getGeometryId() {
        return id;
    }

    public SLCoordinate3D getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    @Override
    public boolean isInside(SLCoordinate3D coordinate) {
        // Floors are compared first, so a point on another floor is outside even when it lies
        // right above the centre. The boundary counts as inside: with radius 5, a point exactly 5
        // away is inside.
        return center.getFloorNr().equals(coordinate.getFloorNr())
               && GeoReference.distanceBetween(center.getCoordinate2D(), coordinate.getCoordinate2D()) <= radius;
    }

    @Override
    public boolean isOutside(SLCoordinate3D coordinate) {
        return !isInside(coordinate);
    }

    @Override
    public String toString() {
        return "SLCircle [id=" + id + ", center=" + center + ", radius=" + radius + "]";
    }
}

/*
 * A geofence rectangle given by a base corner and its two neighbouring corners. A point on the
 * base's floor is inside when its offset from the base, projected onto each corner's offset, falls
 * within that edge. Offsets come from FloorInfo.geoToOffset relative to the base.
 */
package com.galtanor.slutilities.geofencing.geometries;

import com.galtanor.obfuscated.GeofenceGeometry;
import com.galtanor.slutilities.buildinginfo.FloorInfo;
import com.galtanor.slutilities.type.MeterOffset2D;
import com.galtanor.slutilities.type.SLCoordinate3D;

/**
 * A rectangle on the floor of its base corner, spanned by the two corners next to it (edge1 and
 * edge2): inside where the point projects within both edges.
 */
public class SLRectangle extends GeofenceGeometry {

    private static final long serialVersionUID = 1L;

    private final SLGeometryId id;
    private final SLCoordinate3D base;
    private final SLCoordinate3D edge1;
    private final SLCoordinate3D edge2;

    public SLRectangle(SLGeometryId id, SLCoordinate3D base, SLCoordinate3D edge1, SLCoordinate3D edge2) {
        this.id = id;
        this.base = base;
        this.edge1 = edge1;
        this.edge2 = edge2;
    }

    @Override
    public SLGeometryId getGeometryId() {
        return id;
    }

    /**
     * Tests whether the projection of p onto edge lies between the base and the edge's end. It
     * compares the dot product with the squared length, so no square root or division is needed.
     * Example: edge (north 10, east 0) and p (north 4, east 3) give dot 40 and len2 100, so p is
     * within; p at north 12 gives 120 > 100, so it is not.
     */
    private static boolean within(MeterOffset2D p, MeterOffset2D edge) {
        double dot = p.getNorth() * edge.getNorth() + p.getEast() * edge.getEast();
        double len2 = edge.getNorth() * edge.getNorth() + edge.getEast() * edge.getEast();
        return dot >= 0 && dot <= len2;
    }

    @Override
    public boolean isInside(SLCoordinate3D coordinate) {
        // A point on another floor is outside whatever its horizontal position.
        if (!base.getFloorNr().equals(coordinate.getFloorNr())) {
            return false;
        }
        // Every offset is taken from the base corner, so both edges and the point share one
        // origin.
        MeterOffset2D p = FloorInfo.geoToOffset(coordinate.getCoordinate2D(), base.getCoordinate2D());
        return within(p, FloorInfo.geoToOffset(edge1.getCoordinate2D(), base.getCoordinate2D()))
               && within(p, FloorInfo.geoToOffset(edge2.getCoordinate2D(), base.getCoordinate2D()));
    }

    @Override
    public boolean isOutside(SLCoordinate3D coordinate) {
        return !isInside(coordinate);
    }

    @Override
    public String toString() {
        return "SLRectangle [id=" + id + ", base=" + base + ", edge1=" + edge1 + ", edge2=" + edge2 + "]";
    }
}

/*
 * Describes a circular zone by a centre coordinate and a radius, and passes its id and the CIRCLE
 * type to GeometryBase. It is Serializable so that it can travel inside a serialized zone.
 */
package com.galtanor.slutilities.geomessenger;

import com.galtanor.slutilities.type.SLCoordinate3D;

import java.io.Serializable;

/**
 * A circular zone: its centre and its radius in metres.
 */
public class GeometryCircle extends GeometryBase implements Serializable {

    private static final long serialVersionUID = 1L;

    private SLCoordinate3D center;
    private double radius;

    public GeometryCircle(String geometryId, SLCoordinate3D center, double radius) {
        super(geometryId, GeometryType.CIRCLE);
        this.center = center;
        this.radius = radius;
    }

    public SLCoordinate3D getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }
}

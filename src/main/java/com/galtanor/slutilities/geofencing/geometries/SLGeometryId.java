/*
 * A serializable string id for a geometry. Its equality, hash and text form are those of the
 * string.
 */
package com.galtanor.slutilities.geofencing.geometries;

import java.io.Serializable;

/**
 * The id of a geometry.
 */
public class SLGeometryId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;

    public SLGeometryId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares the id strings, so two instances made from the same text are equal.
        return o instanceof SLGeometryId && id.equals(((SLGeometryId) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        // Returns the bare id, which is what SLCircle and SLRectangle print in their toString.
        return id;
    }
}

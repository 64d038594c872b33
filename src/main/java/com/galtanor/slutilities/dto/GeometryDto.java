/*
 * Base for floor-bound shapes that stores a floor number and a type string, and defines equality
 * and hash on the floor number alone for instances of exactly the same class.
 */
package com.galtanor.slutilities.dto;

public abstract class GeometryDto {
    /**
     * The sublevel where this Geometry should be found.
     */
    public int floorNr;
    public String type;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final GeometryDto that = (GeometryDto) o;
        return floorNr == that.floorNr;
    }

    @Override
    public int hashCode() {
        return floorNr;
    }
}

/*
 * Holds a circle on one floor as a centre latitude and longitude plus a radius, with the floor
 * number and type string taken from GeometryDto. Equality and hashing extend the base class's
 * floor-number check with the three coordinates, so two circles match only when the floor and all
 * three doubles agree under Double.compare.
 */
package com.galtanor.slutilities.dto;

public class GeometryCircleDto extends GeometryDto {
    public double latitude;
    public double longitude;
    public double radius;

    public GeometryCircleDto() {
    }

    public GeometryCircleDto(String type, int floorNr, double latitude, double longitude, double radius) {
        this.type = type;
        this.floorNr = floorNr;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Defers the exact-class and floorNr check to the base class, so equality covers floorNr
        // and the three doubles while type is not compared.
        if (!super.equals(o)) return false;

        final GeometryCircleDto that = (GeometryCircleDto) o;

        if (Double.compare(that.latitude, latitude) != 0) return false;
        if (Double.compare(that.longitude, longitude) != 0) return false;
        return Double.compare(that.radius, radius) == 0;
    }

    @Override
    public int hashCode() {
        // Starts from floorNr, folds each double's 64 bits into 32 by XORing the high and low
        // halves, then multiplies by 31 before adding; for floor 2 at 0,0 with radius 0 every fold
        // is 0, giving 2, 62, 1922, 59582.
        int result = super.hashCode();
        long temp;
        temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(radius);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // Prints only the three coordinates, so floorNr and type do not appear in the text.
        return "GeometryCircleDto{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", radius=" + radius +
                '}';
    }
}

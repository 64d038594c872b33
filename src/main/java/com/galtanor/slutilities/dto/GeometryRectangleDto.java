/*
 * Describes a rectangle on one floor by a base corner and two edge points, each a latitude and
 * longitude pair, along with the floor number and type from GeometryDto. Equality first defers to
 * the base class for the exact-class and floor check, then compares all six doubles with
 * Double.compare. The hash mixes the same six values into the floor number in the same order,
 * which keeps hash and equality consistent.
 */
package com.galtanor.slutilities.dto;

public class GeometryRectangleDto extends GeometryDto {
    public double baseLatitude;
    public double baseLongitude;
    public double edge1Latitude;
    public double edge1Longitude;
    public double edge2Latitude;
    public double edge2Longitude;

    public GeometryRectangleDto() {
    }

    /**
     * Takes the coordinates in base, edge1, edge2 order, with latitude before longitude in each
     * pair; the no-argument constructor leaves them all 0.0 and type null.
     */
    public GeometryRectangleDto(String type, int floorNr, double baseLatitude, double baseLongitude, double edge1Latitude, double edge1Longitude, double edge2Latitude, double edge2Longitude) {
        this.type = type;
        this.floorNr = floorNr;
        this.baseLatitude = baseLatitude;
        this.baseLongitude = baseLongitude;
        this.edge1Latitude = edge1Latitude;
        this.edge1Longitude = edge1Longitude;
        this.edge2Latitude = edge2Latitude;
        this.edge2Longitude = edge2Longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        final GeometryRectangleDto that = (GeometryRectangleDto) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the bit patterns the hash uses.
        if (Double.compare(that.baseLatitude, baseLatitude) != 0) return false;
        if (Double.compare(that.baseLongitude, baseLongitude) != 0) return false;
        if (Double.compare(that.edge1Latitude, edge1Latitude) != 0) return false;
        if (Double.compare(that.edge1Longitude, edge1Longitude) != 0) return false;
        if (Double.compare(that.edge2Latitude, edge2Latitude) != 0) return false;
        return Double.compare(that.edge2Longitude, edge2Longitude) == 0;
    }

    @Override
    public int hashCode() {
        // With floor 1 and all coordinates 0.0, each fold adds nothing, so the result is 31 to the
        // sixth power, 887503681.
        int result = super.hashCode();
        long temp;
        temp = Double.doubleToLongBits(baseLatitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(baseLongitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(edge1Latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(edge1Longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(edge2Latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(edge2Longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}

/*
 * A latitude and longitude on a floor, with a JSON reader and writer, value equality and a
 * projection down to 2D. ZonesClient reads zone centres and rectangle corners through fromJson.
 * The constructors accept a null floor, and equals and hashCode treat null as a value of its own,
 * while fromJson always produces a floor.
 */
package com.galtanor.slutilities.type;

import com.galtanor.obfuscated.JsonReader;
import com.galtanor.obfuscated.JsonToken;
import com.galtanor.obfuscated.JsonWriter;

import java.io.IOException;
import java.io.Serializable;

/**
 * A geographic coordinate on a floor; JSON form {"latitude": .., "longitude": .., "floorNr": ..}.
 */
public class SLCoordinate3D implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These fields are protected and not final, so subclasses can change them after construction.
     */
    protected double latitude;
    protected double longitude;
    protected FloorNr floorNr;

    public SLCoordinate3D(double latitude, double longitude, FloorNr floorNr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.floorNr = floorNr;
    }

    public SLCoordinate3D(GeoCoordinate2D coordinate, FloorNr floorNr) {
        this(coordinate.getLatitude(), coordinate.getLongitude(), floorNr);
    }

    public SLCoordinate3D(SLCoordinate3D other) {
        // The copy shares the same FloorNr object as the original.
        this(other.latitude, other.longitude, other.floorNr);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public FloorNr getFloorNr() {
        return floorNr;
    }

    /**
     * The coordinate without its floor.
     */
    public SLCoordinate2D getCoordinate2D() {
        // Each call returns a new object, and changes to it do not affect this coordinate.
        return new SLCoordinate2D(latitude, longitude);
    }

    /**
     * Reads the object that the reader stands on (its START_OBJECT) up to its END_OBJECT.
     */
    public static SLCoordinate3D fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
        // All three fields are required. For example, {"latitude": 1.5, "longitude": 2.0} throws
        // SLMissingJsonFieldException.
        Double latitude = null;
        Double longitude = null;
        Integer floorNr = null;
        while (reader.nextToken() == JsonToken.FIELD_NAME) {
            String name = reader.getCurrentName();
            reader.nextToken();
            if ("latitude".equals(name)) {
                latitude = reader.getDoubleValue();
            }
            else if ("longitude".equals(name)) {
                longitude = reader.getDoubleValue();
            }
            else if ("floorNr".equals(name)) {
                // The floor is read as an int and wrapped in FloorNr only after all fields have
                // been checked.
                floorNr = reader.getIntValue();
            }
            else {
                reader.skipChildren();
            }
        }
        if (latitude == null || longitude == null || floorNr == null) {
            throw new SLMissingJsonFieldException("latitude, longitude or floorNr field is missing");
        }
        return new SLCoordinate3D(latitude, longitude, new FloorNr(floorNr));
    }

    /**
     * Writes the fields into the object that the writer has open.
     */
    public void serialize(JsonWriter writer) throws IOException {
        writer.writeNumberField("latitude", latitude);
        writer.writeNumberField("longitude", longitude);
        writer.writeNumberField("floorNr", (long) floorNr.intValue());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because instanceof admits subclasses, a subclass instance with the same values equals a
        // plain SLCoordinate3D.
        if (!(o instanceof SLCoordinate3D)) {
            return false;
        }
        SLCoordinate3D other = (SLCoordinate3D) o;
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0
               && (floorNr == null ? other.floorNr == null : floorNr.equals(other.floorNr));
    }

    @Override
    public int hashCode() {
        // A null floor contributes 0, matching the null-aware comparison in equals.
        int result = 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
        return 31 * result + (floorNr == null ? 0 : floorNr.hashCode());
    }

    @Override
    public String toString() {
        return "SLCoordinate3D [latitude=" + latitude + ", longitude=" + longitude + ", floorNr=" + floorNr + "]";
    }
}

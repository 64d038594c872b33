/*
 * A position on a floor in local metres that can be read from and written to its JSON object form,
 * with value equality over all four parts. The altitude is kept in the inherited z. fromJson
 * expects the reader to stand on the object, and writeJson expects the caller to have opened the
 * object and to close it afterwards.
 */
package com.galtanor.slutilities.type;

import com.galtanor.obfuscated.JsonReader;
import com.galtanor.obfuscated.JsonToken;
import com.galtanor.obfuscated.JsonWriter;

import java.io.IOException;

/**
 * The position of a network node: local x and y in metres, the floor, and the altitude in metres
 * (0 when the map gives none). JSON form {"x": .., "y": .., "floorNr": .., "altitude": ..}.
 */
public class Location extends LocalCoordinate3D {

    public Location(double x, double y, double altitude, FloorNr floorNr) {
        super(x, y, altitude, floorNr);
    }

    public Location(Location other) {
        // The copy shares the same FloorNr object as the original.
        this(other.x, other.y, other.z, other.floorNr);
    }

    /**
     * The heading in radians from this point to the other, measured from the x axis.
     */
    public double headingTo(Coordinate other) {
        return angleTo(other);
    }

    /**
     * Reads the object that the reader stands on (its START_OBJECT) up to its END_OBJECT.
     */
    public static Location fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
        Double x = null;
        Double y = null;
        Integer floorNr = null;
        // Altitude is optional and defaults to 0.0, unlike x, y and floorNr, so a missing altitude
        // and an explicit 0 cannot be told apart after reading.
        double altitude = 0.0;
        while (reader.nextToken() == JsonToken.FIELD_NAME) {
            String name = reader.getCurrentName();
            reader.nextToken();
            if ("x".equals(name)) {
                x = reader.getDoubleValue();
            }
            else if ("y".equals(name)) {
                y = reader.getDoubleValue();
            }
            else if ("floorNr".equals(name)) {
                floorNr = reader.getIntValue();
            }
            else if ("altitude".equals(name)) {
                altitude = reader.getDoubleValue();
            }
            else {
                reader.skipChildren();
            }
        }
        // For example, {"x": 1, "y": 2, "altitude": 5} fails, because the floor is required even
        // though the altitude is present.
        if (x == null || y == null || floorNr == null) {
            throw new SLMissingJsonFieldException("x, y or floorNr field is missing");
        }
        return new Location(x, y, altitude, new FloorNr(floorNr));
    }

    /**
     * Writes the fields into the object that the writer has open; the altitude only when asked.
     */
    public void writeJson(JsonWriter writer, boolean withAltitude) throws IOException {
        writer.writeNumberField("x", x);
        writer.writeNumberField("y", y);
        // The floor is written as an integer number, not a double.
        writer.writeNumberField("floorNr", (long) floorNr.intValue());
        if (withAltitude) {
            writer.writeNumberField("altitude", z);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Location)) {
            return false;
        }
        Location other = (Location) o;
        // Double.compare is used instead of ==, so NaN equals NaN and 0.0 differs from -0.0. This
        // matches Double.hashCode in hashCode, so equal locations hash alike.
        return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0
               && Double.compare(z, other.z) == 0 && floorNr.equals(other.floorNr);
    }

    @Override
    public int hashCode() {
        int result = Double.hashCode(x);
        result = 31 * result + Double.hashCode(y);
        result = 31 * result + Double.hashCode(z);
        return 31 * result + floorNr.hashCode();
    }

    @Override
    public String toString() {
        return "Location [x=" + x + ", y=" + y + ", altitude=" + z + ", floorNr=" + floorNr + "]";
    }
}

/*
 * A latitude and longitude pair built on GeoCoordinate2D, with a streaming reader and writer for
 * its JSON object form and no floor.
 */
package com.galtanor.slutilities.type;

import com.galtanor.obfuscated.JsonReader;
import com.galtanor.obfuscated.JsonToken;
import com.galtanor.obfuscated.JsonWriter;

import java.io.IOException;

/**
 * A geographic coordinate as the SDK hands it out; JSON form {"latitude": .., "longitude": ..}.
 */
public class SLCoordinate2D extends GeoCoordinate2D {

    private static final long serialVersionUID = 1L;

    public SLCoordinate2D(double latitude, double longitude) {
        super(latitude, longitude);
    }

    public SLCoordinate2D(GeoCoordinate2D other) {
        super(other);
    }

    /**
     * Reads the object that the reader stands on (its START_OBJECT) up to its END_OBJECT.
     */
    public static SLCoordinate2D fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
        // The values are boxed so that a missing field stays null and can be told apart from a
        // real 0.0; both fields are required.
        Double latitude = null;
        Double longitude = null;
        while (reader.nextToken() == JsonToken.FIELD_NAME) {
            String name = reader.getCurrentName();
            reader.nextToken();
            if ("latitude".equals(name)) {
                latitude = reader.getDoubleValue();
            }
            else if ("longitude".equals(name)) {
                longitude = reader.getDoubleValue();
            }
            else {
                // Unknown fields such as floorNr are skipped, so a 3D coordinate object also reads
                // as a 2D one.
                reader.skipChildren();
            }
        }
        if (latitude == null || longitude == null) {
            throw new SLMissingJsonFieldException("latitude or longitude field is missing");
        }
        return new SLCoordinate2D(latitude, longitude);
    }

    /**
     * Writes the fields into the object that the writer has open.
     */
    public void serialize(JsonWriter writer) throws IOException {
        // Only the fields are written; the caller opens and closes the braces.
        writer.writeNumberField("latitude", latitude);
        writer.writeNumberField("longitude", longitude);
    }
}

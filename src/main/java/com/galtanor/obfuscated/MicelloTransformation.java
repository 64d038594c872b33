/*
 * Holds one floor's mapping onto a Micello level as six affine coefficients, applies it to
 * positions, and converts it to and from a small JSON object. fromJson collects the three fields
 * in any order and checks that all are present and that exactly six coefficients were given before
 * building the instance. writeJson writes the same shape back, so the two round-trip.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.GeoCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * The affine transformation of one floor into the coordinates of a Micello map level:
 * latitude' = a*latitude + b*longitude + c, longitude' = d*latitude + e*longitude + f. JSON form
 * {"floorNr": .., "levelId": .., "transform": [a, b, c, d, e, f]}.
 */
public class MicelloTransformation {

    private final FloorNr floorNr;
    private final int levelId;
    private final double[] coefficients;

    public MicelloTransformation(FloorNr floorNr, int levelId, double[] coefficients) {
        if (coefficients.length != 6) {
            throw new IllegalArgumentException("An affine transformation has 6 coefficients");
        }
        this.floorNr = floorNr;
        this.levelId = levelId;
        // Copied so that later changes to the caller's array cannot alter the transformation.
        this.coefficients = coefficients.clone();
    }

    public FloorNr getFloorNr() {
        return floorNr;
    }

    public int getLevelId() {
        return levelId;
    }

    public GeoCoordinate2D transform(SLCoordinate2D position) {
        double[] c = coefficients;
        double lat = position.getLatitude();
        double lon = position.getLongitude();
        // Example: with coefficients [2, 0, 1, 0, 3, 0] and position (10, 20), latitude' = 2*10 +
        // 0*20 + 1 = 21 and longitude' = 0*10 + 3*20 + 0 = 60.
        return new GeoCoordinate2D(c[0] * lat + c[1] * lon + c[2], c[3] * lat + c[4] * lon + c[5]);
    }

    /**
     * Reads the object that the reader stands on (its START_OBJECT) up to its END_OBJECT.
     */
    public static MicelloTransformation fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
        Integer floorNr = null;
        Integer levelId = null;
        double[] coefficients = null;
        // The loop ends at the first token that is not a field name, normally the object's
        // END_OBJECT. A repeated field overwrites its earlier value.
        while (reader.nextToken() == JsonToken.FIELD_NAME) {
            String name = reader.getCurrentName();
            // Moves onto the field's value so that the getters below read it.
            reader.nextToken();
            if ("floorNr".equals(name)) {
                floorNr = reader.getIntValue();
            }
            else if ("levelId".equals(name)) {
                levelId = reader.getIntValue();
            }
            else if ("transform".equals(name)) {
                coefficients = new double[6];
                int i = 0;
                // Every token up to END_ARRAY is read as a coefficient, and the counter i catches
                // both too many and too few entries.
                while (reader.nextToken() != JsonToken.END_ARRAY) {
                    if (i >= 6) {
                        throw new SLJsonProcessingException("transform has more than 6 coefficients");
                    }
                    coefficients[i++] = reader.getDoubleValue();
                }
                if (i != 6) {
                    throw new SLJsonProcessingException("transform needs 6 coefficients");
                }
            }
            else {
                // Fields with other names are passed over, so they do not end the read.
                reader.skipChildren();
            }
        }
        // The boxed values stay null until their field is seen, so any absent field fails here.
        if (floorNr == null || levelId == null || coefficients == null) {
            throw new SLMissingJsonFieldException("floorNr, levelId or transform field is missing");
        }
        return new MicelloTransformation(new FloorNr(floorNr), levelId, coefficients);
    }

    /**
     * Writes the transformation as one object.
     */
    public void writeJson(JsonWriter writer) throws IOException {
        writer.writeStartObject();
        writer.writeNumberField("floorNr", (long) floorNr.intValue());
        writer.writeNumberField("levelId", (long) levelId);
        writer.writeArrayFieldStart("transform");
        for (double c : coefficients) {
            // Each coefficient goes through writeValue(double), so a whole number such as 1.0 is
            // written as "1.0".
            writer.writeValue(c);
        }
        writer.writeEndArray();
        writer.writeEndObject();
    }
}

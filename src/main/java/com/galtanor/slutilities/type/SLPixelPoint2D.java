/*
 * An immutable pixel position on a floor bitmap, read from its JSON object form with both
 * coordinates required.
 */
package com.galtanor.slutilities.type;

import com.galtanor.obfuscated.JsonReader;
import com.galtanor.obfuscated.JsonToken;

import java.io.IOException;
import java.io.Serializable;

/**
 * A point on a floor's bitmap, in pixels; JSON form {"x": .., "y": ..}.
 */
public class SLPixelPoint2D implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The fields are final and have no setters, so a point never changes after construction.
     */
    private final double x;
    private final double y;

    public SLPixelPoint2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /**
     * Reads the object that the reader stands on (its START_OBJECT) up to its END_OBJECT.
     */
    public static SLPixelPoint2D read(JsonReader reader) throws IOException, SLJsonProcessingException {
        // The values are boxed to detect absence. For example, {"x": 10} throws because y is
        // missing, while {"x": 0, "y": 0} is a valid point.
        Double x = null;
        Double y = null;
        while (reader.nextToken() == JsonToken.FIELD_NAME) {
            String name = reader.getCurrentName();
            reader.nextToken();
            if ("x".equals(name)) {
                x = reader.getDoubleValue();
            }
            else if ("y".equals(name)) {
                y = reader.getDoubleValue();
            }
            else {
                // Unknown fields are skipped, so extra keys in the object do not make the read
                // fail.
                reader.skipChildren();
            }
        }
        if (x == null || y == null) {
            throw new SLMissingJsonFieldException("x or y field is missing");
        }
        return new SLPixelPoint2D(x, y);
    }

    @Override
    public String toString() {
        return "SLPixelPoint2D [x=" + x + ", y=" + y + "]";
    }
}

/*
 * Holds a position on a network as a link id plus a distance along that link, mutable through its
 * setters, and reads and writes it as the JSON number fields linkId and distance. fromJson
 * consumes tokens up to the END_OBJECT of the current object, and writeJson emits only the two
 * fields, leaving the enclosing object start and end to the caller. Equality and hashing combine
 * the distance bit pattern with the link.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class NetPos {
    private LinkId link;
    private double distance;

    public NetPos(LinkId link, double distance) {
        this.link = link;
        this.distance = distance;
    }

    /**
     * Shares the same LinkId instance as the source; only the distance value is held separately.
     */
    public NetPos(NetPos netPos) {
        this.link = netPos.link;
        this.distance = netPos.distance;
    }

    public static NetPos fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
        LinkId linkId = null;
        Double distance = null;
        // Caps the loop at 1000 fields so a stream that never yields END_OBJECT ends in an
        // exception instead of looping forever.
        int tokenCount = 0;
        while (reader.nextToken() != JsonToken.END_OBJECT) {
            if (tokenCount >= 1000) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
            tokenCount += 1;

            String key = reader.getCurrentName();
            // Advances from the field name to its value, so the getters below read the value
            // token.
            reader.nextToken();
            if (LINK_ID_FIELD_NAME.equals(key)) {
                linkId = new LinkId(reader.getIntValue());
            } else if (DISTANCE_FIELD_NAME.equals(key)) {
                distance = reader.getDoubleValue();
            } else if (reader.getCurrentToken() != null) {
                // Unknown fields are passed to skipChildren so their content is not read as the
                // next field name.
                reader.skipChildren();
            }
        }

        // Both fields are required; their order in the JSON does not matter, and a repeated key
        // keeps its last value.
        if (linkId == null)
            throw new SLMissingJsonFieldException("linkId object is missing");

        if (distance == null)
            throw new SLMissingJsonFieldException("distance field is missing");


        return new NetPos(linkId, distance);
    }

    public NetPos copy() {
        return new NetPos(link, distance);
    }

    public void setDistance(double distance1) {
        this.distance = distance1;
    }

    private static final String LINK_ID_FIELD_NAME = "linkId";
    private static final String DISTANCE_FIELD_NAME = "distance";

    public void writeJson(JsonWriter jsonWriter) throws JsonWriteException, IOException {
        jsonWriter.writeNumberField(LINK_ID_FIELD_NAME, this.link.getBoxedValue().intValue());
        jsonWriter.writeNumberField(DISTANCE_FIELD_NAME, this.distance);
    }

    public void setLink(LinkId link1) {
        this.link = link1;
    }

    public LinkId getLink() {
        return link;
    }

    public double getDistance() {
        return distance;
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        NetPos other = (NetPos) obj;
        // Comparing bit patterns makes NaN equal to NaN and 0.0 unequal to -0.0, which keeps
        // equals consistent with hashCode below.
        if (Double.doubleToLongBits(distance) != Double.doubleToLongBits(other.distance))
            return false;
        if (link == null) {
            if (other.link != null)
                return false;
        } else if (!link.equals(other.link))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(distance);
        // Folds the 64-bit pattern into an int by XOR of its high and low halves, as
        // Double.hashCode does.
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((link == null) ? 0 : link.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "NetPos: linkId = " + link + ", distance = " + distance;
    }


}

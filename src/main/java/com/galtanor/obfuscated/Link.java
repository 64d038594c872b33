/*
 * Holds one link between a start node and an end node: its id, the two node ids, a width and a
 * LinkType. fromJson builds a Link from the fields of a JSON object, and writeJson emits the same
 * five field names, so its output can be read back once wrapped in an object. Links sort by link
 * id alone, while equals and hashCode compare every field.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class Link implements Comparable
{
    protected       LinkId                linkId;
    protected       NodeId                startNodeId;
    protected       NodeId                endNodeId;
    protected       double                width;
    protected       LinkType              type;

    /**
     * Copies field by field, so the id objects and the type are shared with the source link, not
     * duplicated.
     */
    public Link(Link link)
    {
        this(link.linkId, link.startNodeId, link.endNodeId, link.width, link.type);
    }

    public Link(LinkId linkId, NodeId startNodeId, NodeId endNodeId, double width, LinkType type)
    {
        this.linkId = linkId;
        this.startNodeId = startNodeId;
        this.endNodeId = endNodeId;
        this.width = width;
        this.type = type;
    }

    /**
     * Expects the reader to be just inside an object. Each loop turn reads a field name, steps
     * onto its value and consumes it, and the loop ends at the matching END_OBJECT.
     */
    public static Link fromJson(JsonReader jReader) throws IOException, SLJsonProcessingException
    {
        LinkId linkId = null;
        NodeId startNodeId = null;
        NodeId endNodeId = null;
        Double width = null;
        LinkType type = null;

        int parseAttempts = 0;
        while (jReader.nextToken() != JsonToken.END_OBJECT)
        {
            // Caps the loop at 1000 fields, so input that never reaches END_OBJECT ends in an
            // exception instead of looping on.
            if (parseAttempts++ < 1000)
            {
                String field = jReader.getCurrentName();

                // Moves from the field name onto its value token, and every branch below reads or
                // skips from there.
                jReader.nextToken();
                if ("linkId".equals(field))
                {
                    linkId = new LinkId(jReader.getIntValue());
                }
                else if ("startNodeId".equals(field))
                {
                    startNodeId = new NodeId(jReader.getIntValue());
                }
                else if ("endNodeId".equals(field))
                {
                    endNodeId = new NodeId(jReader.getIntValue());
                }
                else if ("width".equals(field))
                {
                    width = jReader.getDoubleValue();
                }
                else if ("type".equals(field))
                {
                    // Matching ignores case. An unknown name throws IllegalArgumentException from
                    // LinkType.fromName, not a JSON exception.
                    type = LinkType.fromName(jReader.getText());
                }
                else
                {
                    // Unknown fields are ignored. skipChildren also passes over a whole nested
                    // object or array, so the next turn lands on the next field name.
                    if (jReader.getCurrentToken() != null)
                        jReader.skipChildren();
                }
            }
            else
            {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
        }

        // sanity check of the fields
        if (linkId == null)
            throw new SLMissingJsonFieldException("linkId object is missing");

        if (startNodeId == null)
            throw new SLMissingJsonFieldException("startNodeId field is missing");

        if (endNodeId == null)
            throw new SLMissingJsonFieldException("endNodeId field is missing");

        if (width == null)
            throw new SLMissingJsonFieldException("width field is missing");

        if (type == null)
            throw new SLMissingJsonFieldException("type field is missing");

        return new Link(linkId, startNodeId, endNodeId, width, type);
    }

    /**
     * Orders by the numeric link id only and returns -1, 0 or 1.
     */
    public int compareByLinkId(Link link)
    {
        return getLinkId().compareValue(link.getLinkId());
    }

    /**
     * Writes only the field entries, so the caller must open and close the enclosing object. The
     * type goes out through the enum's toString, which here is the constant name that fromName
     * accepts.
     */
    public void writeJson(JsonWriter jWriter) throws JsonWriteException, IOException
    {
        jWriter.writeNumberField("linkId", linkId.getBoxedValue().intValue());
        jWriter.writeNumberField("startNodeId", startNodeId.getValue().intValue());
        jWriter.writeNumberField("endNodeId", endNodeId.getValue().intValue());
        jWriter.writeNumberField("width", width);
        jWriter.writeStringField("type", type.toString());
    }

    @Override
    public int compareTo(Object o)
    {
        // Throws ClassCastException if o is not a Link. Only ids are compared, so two links with
        // the same id but different nodes compare as 0 while equals returns false.
        return compareByLinkId((Link) o);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Link link = (Link) o;

        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches the bit-based hash below.
        if (Double.compare(link.width, width) != 0) return false;
        if (linkId != null ? !linkId.equals(link.linkId) : link.linkId != null) return false;
        if (startNodeId != null ? !startNodeId.equals(link.startNodeId) : link.startNodeId != null)
            return false;
        if (endNodeId != null ? !endNodeId.equals(link.endNodeId) : link.endNodeId != null)
            return false;
        return type == link.type;
    }

    @Override
    public int hashCode()
    {
        int result;
        long temp;
        result = linkId != null ? linkId.hashCode() : 0;
        result = 31 * result + (startNodeId != null ? startNodeId.hashCode() : 0);
        result = 31 * result + (endNodeId != null ? endNodeId.hashCode() : 0);
        // Folds the 64 bits of width into an int by XORing the high and low halves.
        temp = Double.doubleToLongBits(width);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    public LinkId getLinkId() {
        return linkId;
    }

    public NodeId getStartNodeId() {
        return startNodeId;
    }

    public NodeId getEndNodeId() {
        return endNodeId;
    }

    public Double getWidth() {
        return width;
    }

    public LinkType getType() {
        return type;
    }

    @Override
    public String toString()
    {
        String ret = "Link: ";
        ret += "linkId = " + linkId;
        ret += ", startNodeId = " + startNodeId;
        ret += ", endNodeId = " + endNodeId;
        ret += ", width = " + width;
        ret += ", type = " + type;
        return ret;
    }
}

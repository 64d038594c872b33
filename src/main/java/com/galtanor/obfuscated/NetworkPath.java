/*
 * Holds a sequence of link ids plus optional start and end positions, and reads and writes them as
 * JSON fields. The constructor keeps separate snapshot objects of the start and end positions, so
 * restoreOriginalPositions can reset the working positions after they are changed. fromJson
 * expects the reader to be just inside the object and consumes tokens up to its END_OBJECT.
 * writeJson writes only the fields, so the caller opens and closes the enclosing object. equals
 * and hashCode use the link ids and the current positions, not the snapshots.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NetworkPath
{

    /**
     * Stored by reference, so later changes to the caller's list show up in this path.
     */
    protected List<LinkId> linkIds;
    protected NetPos startPosition;
    protected NetPos endPosition;
    protected NetPos originalStartPosition;
    protected NetPos originalEndPosition;

    public NetworkPath(List<LinkId> linkIds, NetPos startPosition, NetPos endPosition)
    {
        this.linkIds = linkIds;
        this.startPosition = startPosition;
        this.endPosition = endPosition;

        if (startPosition != null)
        {
            // Built with the NetPos(NetPos) constructor, so it is a different object from
            // startPosition and reassigning startPosition later leaves it unchanged.
            this.originalStartPosition = new NetPos(startPosition);
        }
        else
        {
            this.originalStartPosition = null;
        }

        if (endPosition != null)
        {
            this.originalEndPosition= new NetPos(endPosition);
        }
        else
        {
            this.originalEndPosition = null;
        }
    }

    public static NetworkPath fromJson(JsonReader parser) throws IOException, SLJsonProcessingException
    {
        List<LinkId> linkIdSequence = null;
        NetPos startPosition = null;
        NetPos endPosition = null;
        int counter = 0;
        while (parser.nextToken() != JsonToken.END_OBJECT)
        {
            // Limits the loop to 1000 fields: a 1001st field name throws instead of being read.
            if (counter >= 1000)
            {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }

            String name = parser.getCurrentName();
            // After this call the reader sits on the value, which the nested fromJson calls and
            // the array loop below read from.
            parser.nextToken(); // move to value or START_OBJECT/START_ARRAY
            if ("startPosition".equals(name))
            {
                startPosition = NetPos.fromJson(parser);
            }
            else if ("endPosition".equals(name))
            {
                endPosition = NetPos.fromJson(parser);
            }
            else if ("linkIdSequence".equals(name))
            {
                linkIdSequence = new ArrayList<>();
                // Reads each array element as an int until END_ARRAY. An empty array gives an
                // empty list, which still counts as present for the check below.
                while (parser.nextToken() != JsonToken.END_ARRAY)
                {
                    linkIdSequence.add(new LinkId(parser.getIntValue()));
                }
            }
            else
            {
                // Unknown fields are skipped; skipChildren passes over a nested object or array so
                // the loop resumes at the next field name.
                if (parser.getCurrentToken() != null)
                {
                    parser.skipChildren();
                }
            }
            counter++;
        }

        // Only linkIdSequence is required; a missing startPosition or endPosition stays null and
        // is passed to the constructor as null.
        if (linkIdSequence == null)
        {
            throw new SLMissingJsonFieldException("linkIdSequence object is missing");
        }
        return new NetworkPath(linkIdSequence, startPosition, endPosition);
    }

    public void restoreOriginalPositions()
    {
        // Builds new objects again, so later changes to the working positions never reach the
        // snapshots and restoring can be repeated.
        this.startPosition = (originalStartPosition == null) ? null : new NetPos(originalStartPosition);
        this.endPosition = (originalEndPosition == null) ? null : new NetPos(originalEndPosition);
    }

    public void writeJson(JsonWriter generator) throws JsonWriteException, IOException
    {
        // linkIdSequence is always written first, and each position only when non-null; fromJson
        // accepts these fields in any order.
        generator.writeArrayFieldStart("linkIdSequence");
        for (LinkId linkId : linkIds)
        {
            generator.writeNumber(linkId.getBoxedValue().intValue());
        }
        generator.writeEndArray();
        if (startPosition != null)
        {
            generator.writeObjectFieldStart("startPosition");
            startPosition.writeJson(generator);
            generator.writeEndObject();
        }
        if (endPosition != null)
        {
            generator.writeObjectFieldStart("endPosition");
            endPosition.writeJson(generator);
            generator.writeEndObject();
        }

    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        NetworkPath other = (NetworkPath) obj;
        // The original positions are not compared, so two paths with the same links and current
        // positions are equal even if their snapshots differ.
        if (endPosition == null)
        {
            if (other.endPosition != null)
            {
                return false;
            }
        }
        else if (!endPosition.equals(other.endPosition))
        {
            return false;
        }
        if (linkIds == null)
        {
            if (other.linkIds != null)
            {
                return false;
            }
        }
        else if (!linkIds.equals(other.linkIds))
        {
            return false;
        }
        if (startPosition == null)
        {
            if (other.startPosition != null)
            {
                return false;
            }
        }
        else if (!startPosition.equals(other.startPosition))
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        // Combines the same three fields that equals compares, so equal paths get equal hashes.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((endPosition == null) ? 0 : endPosition.hashCode());
        result = prime * result + ((linkIds == null) ? 0 : linkIds.hashCode());
        result = prime * result + ((startPosition == null) ? 0 : startPosition.hashCode());
        return result;
    }

    @Override
    public String toString()
    {
        return "NetworkPath [linkIdSequence=" + linkIds + ", startPosition=" + startPosition + ", endPosition=" + endPosition + ", originalStartPosition="
                + originalStartPosition + ", originalEndPosition=" + originalEndPosition + "]";
    }
}

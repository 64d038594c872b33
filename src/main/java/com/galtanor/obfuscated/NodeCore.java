/*
 * Stores a node's id, Location and type and moves them to and from JSON. fromJson reads the fields
 * in any order, skips unknown ones and requires all three. writeJson writes the fields into an
 * object that the caller has already opened. The copy constructor makes a new Location from the
 * source's position and reuses the id and type objects.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.Location;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class NodeCore
{
    protected NodeId nodeId;
    protected Location position;
    protected NodeType type;

    public NodeCore(NodeCore core)
    {
        // Only the position is rebuilt. The NodeId, whose value is final, and the enum type are
        // reused as they are.
        this(core.nodeId, new Location(core.position), core.type);
    }

    public NodeCore(NodeId id, Location position, NodeType type)
    {
        this.nodeId = id;
        this.position = position;
        this.type = type;
    }

    public static NodeCore fromJson(JsonReader parser) throws IOException, SLJsonProcessingException
    {
        NodeId nodeId = null;
        Location position = null;
        NodeType type = null;
        int counter = 0;
        // Reads field names until the object's END_OBJECT and throws after 1000 fields.
        while (parser.nextToken() != JsonToken.END_OBJECT)
        {
            if (counter >= 1000)
            {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }

            String name = parser.getCurrentName();
            parser.nextToken(); // move to value or START_OBJECT/START_ARRAY
            if ("nodeId".equals(name))
            {
                nodeId = new NodeId(parser.getIntValue());
            }
            else if ("position".equals(name))
            {
                position = Location.fromJson(parser);
            }
            else if ("type".equals(name))
            {
                // fromName ignores case and throws IllegalArgumentException for an unknown name;
                // that exception leaves fromJson uncaught.
                type = NodeType.fromName(parser.getText());
            }
            else
            {
                if (parser.getCurrentToken() != null)
                {
                    parser.skipChildren();
                }
            }
            counter++;
        }

        // The checks run in the order nodeId, position, type, so the message names the first field
        // that is missing.
        if (nodeId == null)
        {
            throw new SLMissingJsonFieldException("nodeId object is missing");
        }
        if (position == null)
        {
            throw new SLMissingJsonFieldException("position field is missing");
        }
        if (type == null)
        {
            throw new SLMissingJsonFieldException("type field is missing");
        }
        return new NodeCore(nodeId, position, type);
    }

    /**
     * saveWithAlt is passed only to Location.writeJson. The id is written as a plain number and
     * the type as the enum constant name, for example "EXIT_ENTRANCE", which fromName reads back.
     */
    public void writeJson(JsonWriter generator, boolean saveWithAlt) throws JsonWriteException, IOException
    {
        generator.writeNumberField("nodeId", nodeId.getValue().intValue());
        generator.writeObjectFieldStart("position");
        position.writeJson(generator, saveWithAlt);
        generator.writeEndObject();
        generator.writeStringField("type", type.toString());
    }

    public NodeId getNodeId()
    {
        return nodeId;
    }

    public Location getPosition()
    {
        return position;
    }

    @Override public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Because of the exact class check, a Node never equals a NodeCore, even when the id,
        // position and type match.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        NodeCore other = (NodeCore) obj;
        if (nodeId == null)
        {
            if (other.nodeId != null)
            {
                return false;
            }
        }
        else if (!nodeId.equals(other.nodeId))
        {
            return false;
        }
        if (position == null)
        {
            if (other.position != null)
            {
                return false;
            }
        }
        else if (!position.equals(other.position))
        {
            return false;
        }
        // Enum constants are singletons, so comparing with == is enough and also handles two null
        // types.
        return type == other.type;
    }

    @Override public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((nodeId == null) ? 0 : nodeId.hashCode());
        result = prime * result + ((position == null) ? 0 : position.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override public String toString()
    {
        return "NodeCore [nodeId=" + nodeId + ", position=" + position + ", type=" + type + "]";
    }
}

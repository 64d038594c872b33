package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Plain data form of the network: nodes and links keyed by id, with the links holding node ids
 * instead of node references. Serialises to and from JSON.
 */
public class NetworkGraphCore {
    /**
     * When to consider a node on floor x matching a node on floor y.
     */
    public enum FloorMatchMode {
        BOTH_NODES_ON_SAME_FLOOR,
        AT_LEAST_ONE_NODE_ON_SAME_FLOOR,
        FLOOR_DOES_NOT_MATTER
    }

    protected int nodeIdBase = 1;
    protected int linkIdBase = 1;
    protected Map<NodeId, NodeCore> nodes;
    protected Map<LinkId, Link> links;

    public NetworkGraphCore() {
        nodes = new HashMap<NodeId, NodeCore>();
        links = new HashMap<LinkId, Link>();
    }

    /**
     * Keeps the given maps as they are, so later changes to them show through this graph.
     */
    public NetworkGraphCore(Map<NodeId, NodeCore> nodes, Map<LinkId, Link> links) {
        this.nodes = nodes;
        this.links = links;
    }

    /**
     * Reads one JSON object with "nodes" and "links" arrays. Other fields are skipped, and both
     * arrays must be present, though either may be empty. A repeated id in an array keeps the last
     * entry.
     */
    public static NetworkGraphCore fromJson(JsonReader jsonReader) throws IOException, SLJsonProcessingException {
        Map<NodeId, NodeCore> nodeCores = null;
        Map<LinkId, Link> linkCores = null;

        int iterationCount = 0;
        while (jsonReader.nextToken() != JsonToken.END_OBJECT) {
            // Caps the loop at 1000 top-level fields so a malformed stream fails instead of
            // looping for ever; array elements are not counted.
            if (iterationCount >= 1000) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
            iterationCount += 1;

            String key = jsonReader.getCurrentName();
            jsonReader.nextToken();
            if ("nodes".equals(key)) {
                nodeCores = new HashMap<NodeId, NodeCore>();
                // Each nextToken here moves onto the START_OBJECT of the next element; the element
                // parser then reads up to its END_OBJECT.
                while (jsonReader.nextToken() != JsonToken.END_ARRAY) {
                    NodeCore nodeCore = NodeCore.fromJson(jsonReader);
                    nodeCores.put(nodeCore.getNodeId(), nodeCore);
                }
            } else if ("links".equals(key)) {
                linkCores = new HashMap<LinkId, Link>();
                while (jsonReader.nextToken() != JsonToken.END_ARRAY) {
                    Link linkCore = Link.fromJson(jsonReader);
                    linkCores.put(linkCore.getLinkId(), linkCore);
                }
            } else if (jsonReader.getCurrentToken() != null) {
                jsonReader.skipChildren();
            }
        }
        if (nodeCores == null)
            throw new SLMissingJsonFieldException("nodeCores object is missing");

        if (linkCores == null)
            throw new SLMissingJsonFieldException("linkCores field is missing");
        return new NetworkGraphCore(nodeCores, linkCores);
    }

    /**
     * Retrieves the Core-Link with the specified id.
     *
     * @param id The {@link LinkId} of the Link to retrieve.
     * @return The Link with the specified id.
     */
    public Link getLinkCore(LinkId id) {
        return links.get(id);
    }

    /**
     * Constructs and returns a subgraph of this graph that includes the specified links.
     *
     * @param links The links for which to create a subgraph.
     * @return The subgraph containing the specified links.
     */
    public NetworkGraphCore subgraph(Set<LinkId> links) {

        Map<NodeId, NodeCore> nodes = new HashMap<NodeId, NodeCore>();
        Map<LinkId, Link> links2 = new HashMap<LinkId, Link>();

        for (LinkId linkId : links) {
            Link link = this.links.get(linkId);
            links2.put(linkId, link);

            NodeId nodeId = link.startNodeId;
            nodes.put(nodeId, this.nodes.get(nodeId));

            nodeId = link.endNodeId;
            nodes.put(nodeId, this.nodes.get(nodeId));
        }

        return new NetworkGraphCore(nodes, links2);
    }

    /**
     * Retrieves the Node with the specified id.
     *
     * @param id The {@link NodeId} of the Node to retrieve.
     * @return The Node with the specified id.
     */
    public NodeCore getNodeCore(NodeId id) {
        return nodes.get(id);
    }

    /**
     * Retrieves all {@link NodeId}s contained within the graph.
     *
     * @return A list of NodeIds contained within the graph.
     */
    public Set<NodeId> getNodeIds() {
        return nodes.keySet();
    }


    /**
     * Element order follows HashMap iteration and is not stable. The raw newlines only make the
     * output easier to read. The withOldLinks flag is passed on to each node.
     */
    public void writeJson(JsonWriter jsonWriter, boolean withOldLinks) throws JsonWriteException, IOException {
        jsonWriter.writeRaw("\n");
        jsonWriter.writeArrayFieldStart("nodes");
        for (NodeId node : nodes.keySet()) {
            NodeCore nodeCore = nodes.get(node);
            jsonWriter.writeRaw("\n");
            jsonWriter.writeStartObject();
            nodeCore.writeJson(jsonWriter, withOldLinks);
            jsonWriter.writeEndObject();
        }
        jsonWriter.writeEndArray();

        jsonWriter.writeRaw("\n");
        jsonWriter.writeArrayFieldStart("links");
        for (LinkId link : links.keySet()) {
            Link linkCore = links.get(link);
            jsonWriter.writeRaw("\n");
            jsonWriter.writeStartObject();
            linkCore.writeJson(jsonWriter);
            jsonWriter.writeEndObject();
        }
        jsonWriter.writeEndArray();

    }


    /**
     * Retrieves all {@link LinkId}s contained within the graph.
     *
     * @return A list of LinkIds contained within the graph.
     */
    public Set<LinkId> getLinkIds() {
        return links.keySet();
    }

    /**
     * Retrieves all of the floor numbers contained in the graph.
     *
     * @return a sorted Set of floor numbers, ascending order.
     */
    public Set<FloorNr> getFloorNrs() {
        // A TreeSet removes duplicates and sorts by FloorNr's natural ordering.
        Set<FloorNr> floorNrs = new TreeSet<FloorNr>();
        for (NodeId nodeid : nodes.keySet()) {
            floorNrs.add(nodes.get(nodeid).getPosition().getFloorNr());
        }
        return floorNrs;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        NetworkGraphCore other = (NetworkGraphCore) obj;
        if (links == null) {
            if (other.links != null)
                return false;
        } else if (!links.equals(other.links))
            return false;
        if (nodes == null) {
            if (other.nodes != null)
                return false;
        } else if (!nodes.equals(other.nodes))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((links == null) ? 0 : links.hashCode());
        result = prime * result + ((nodes == null) ? 0 : nodes.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "NetworkGraphCore [nodeCores=" + nodes + ", linkCores=" + links + "]";
    }


}

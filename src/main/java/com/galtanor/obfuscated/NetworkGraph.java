/*
 * Builds a linked view of a network from its core data. Each node record becomes a Node keyed by
 * its id. Each link becomes a LinkSegment that refers to its two end Nodes and is added to both
 * Nodes' entries. Construction fails when a map key differs from the id stored in its record.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.HashMap;
import java.util.Map;

public class NetworkGraph {
    protected Map<NodeId, Node> nodes;
    protected Map<LinkId, LinkSegment> links;

    public NetworkGraph(NetworkGraphCore adaptee) throws SLIndoorLocationException {
        buildGraph(adaptee);
    }

    private void buildGraph(NetworkGraphCore adaptee) throws SLIndoorLocationException {

        // Nodes are built first because each segment looks up its end Nodes in this map. Every
        // link's start and end node ids must be present here.
        nodes = new HashMap<NodeId, Node>();
        for (NodeId nodeId : adaptee.getNodeIds()) {

            NodeCore nodeCore = adaptee.getNodeCore(nodeId);
            if (!nodeId.equals(nodeCore.getNodeId()))
                throw new SLIndoorLocationException("Node error!");

            nodes.put(nodeId, new Node(nodeCore));
        }

        links = new HashMap<LinkId, LinkSegment>();
        for (LinkId linkId : adaptee.getLinkIds()) {

            Link linkCore = adaptee.getLinkCore(linkId);
            if (!linkId.equals(linkCore.getLinkId()))
                throw new SLIndoorLocationException("Link error!");

            Node startNode = nodes.get(linkCore.getStartNodeId());
            Node endNode = nodes.get(linkCore.getEndNodeId());

            LinkSegment segment = new LinkSegment(linkCore, startNode, endNode);
            links.put(linkId, segment);
            nodes.get(startNode.getNodeId()).getEntries().add(segment);
            nodes.get(endNode.getNodeId()).getEntries().add(segment);
        }
    }

    public LinkSegment getLink(LinkId linkId) {
        return links.get(linkId);
    }

    @Override
    public String toString() {
        return "NetworkGraph" + " [nodes=" + nodes + ", links=" + links + "]";
    }

}

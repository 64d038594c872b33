/*
 * Moves a network position forward over links, choosing links at nodes at random. moveAlongEdges
 * derives a side sign from the link heading and the walking heading. moveAlongEdge then advances
 * the position by a random, turn-scaled distance onto a link chosen at its nearest node.
 * snapRecursively keeps hopping onto new links while the position still lies beyond a node. Graph
 * errors end in graph.skipNodes, and the subclass reuses the same path with randomize set to true.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;

public class EdgeMover implements PositionUpdater {

    protected NetworkMap graph;
    private FilterSettings settings;

    public EdgeMover(NetworkMap graph, FilterSettings settings) {
        this.graph = graph;
        this.settings = settings;
    }

    @Override
    public void snapToNearest(NetPos positionWithPressure, double radian) {
    }

    /**
     * Loops until graph.getNodeBeyond returns null, each pass choosing a link at the overrun node
     * and moving onto it. An exception from pickRandomLink or from the move leaves the loop and
     * reaches the caller.
     */
    protected void snapRecursively(NetPos predDelta, double heading, int pdlHp) throws SLIndoorLocationException {

        while (true) {
            NodeId node = graph.getNodeBeyond(predDelta);
            if (node != null) {
                LinkSegment frontLink = graph.pickRandomLink(node, heading, settings,
                        settings.getLinkFilter(), predDelta.getLink(),
                                settings.getAngularDiffLimit());
                graph.moveToLinkAllowAtNode(predDelta, frontLink.getLinkId(), false);
            } else {
                break;
            }
        }

    }

    protected void moveAlongEdge(NetPos predDelta, double heading, int pdlHp, boolean randomize) {
        try {
            LinkSegment predDeltaLink = graph.getLink(predDelta.getLink());
            // The node the step turns at is whichever end of the current link lies closest to the
            // current distance along it.
            NodeId node = predDeltaLink.getNearestNode(predDelta.getDistance()).getNodeId();

            LinkSegment frontLink = graph.pickRandomLink(node, heading, settings,
                    settings.getLinkFilter(), predDelta.getLink(),
                            settings.getAngularDiffLimit());
            double d = 1.d;

            if (settings.isSmoothingEnabled()) {
                // Both headings point away from the node, so the turn is pi minus their distance.
                // min with pi/2 floors the cosine at 0, so with smoothing on d lies in [0, 1]:
                // a straight continuation gives 1, and turns of 90 degrees or more give 0
                // up to 180 degrees.
                d = Math.cos(Math.min(Math.PI / 2, Math.PI - MathUtils.angularDistance(predDeltaLink.headingFrom(node), frontLink.headingFrom(node))));
            }

            // The extra distance is d times a random draw times the chosen link's length times the
            // dead-end penalty, signed by pdlHp. For example, d 1, draw 0.5, length 4, penalty 0.5
            // and pdlHp 1 give 1.0, so distance 3 becomes 4.
            double dp = d * (RandomSource.nextValue() * frontLink.getLength() * settings.getDeadEndPenalty()) * pdlHp;
            double distanceAfterImport = predDelta.getDistance() + dp;
            // The step is tried on a copy, so predDelta changes only when the advanced copy passes
            // the same node the link was chosen at.
            NetPos posCopy = new NetPos(predDelta.getLink(), distanceAfterImport);
            NodeId node2 = graph.getNodeBeyond(posCopy);
            if (node2 != null && node.equals(node2)) {
                graph.moveToLinkAllowAtNode(posCopy, frontLink.getLinkId(), randomize);
                predDelta.setDistance(posCopy.getDistance());
                predDelta.setLink(posCopy.getLink());
            }

            snapRecursively(predDelta, heading, pdlHp);

        } catch (SLIndoorLocationException e) {
            // Any SLIndoorLocationException, including one thrown inside snapRecursively, is
            // handled by letting the graph skip nodes for this position.
            graph.skipNodes(predDelta, true);
        }
    }

    @Override
    public void moveAlongEdges(NetPos predDelta, double heading) {
        // randomize stays false here; ReverseEdgeMover differs only by passing true.
        int pdlHp = NetworkMap.sideSign(graph.getPosLinkHeading(predDelta), heading);

        moveAlongEdge(predDelta, heading, pdlHp, false);
    }
}

/*
 * Same edge walk as EdgeMover, except the move onto the chosen link is made with randomize set to
 * true.
 */
package com.galtanor.obfuscated;

public class ReverseEdgeMover extends EdgeMover {

    public ReverseEdgeMover(NetworkMap graph, FilterSettings settings) {
        super(graph, settings);
    }

    @Override
    public void moveAlongEdges(NetPos predDelta, double heading) {
        int pdlHp = NetworkMap.sideSign(graph.getPosLinkHeading(predDelta), heading);

        moveAlongEdge(predDelta, heading, pdlHp, true);
    }
}

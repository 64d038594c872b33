/*
 * Walks a network position across each node it has overrun, choosing the next link by heading with
 * random selection among matches. It stops either when no node is overrun or at a node without
 * filtered links.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.List;

public class NearestNodeSnapper implements PositionUpdater {

    private NetworkMap graph;
    private FilterSettings settings;

    public NearestNodeSnapper(NetworkMap graph, FilterSettings settings) {
        this.graph = graph;
        this.settings = settings;
    }

    @Override
    public void snapToNearest(NetPos position, double radian) {

    }

    @Override
    public void moveAlongEdges(NetPos pos, double heading) {
        // Leaves by return when no node is overrun, keeping the distance as it is. At a dead-end
        // node it leaves by break instead, which falls through to resetting the distance to 0.
        for (; ; ) {
            NodeId node = graph.getNodeBeyond(pos);
            if (node != null) {
                List<LinkSegment> frontNet = new ArrayList<>(graph.getLinksOfNode(node, settings.getLinkFilter()));

                final int s = frontNet.size();
                LinkId n;
                switch (s) {
                    case 1:
                        n = frontNet.get(0).getLinkId();
                        break;
                    case 0:
                        // Clearing node marks the dead end, so the check after the switch breaks
                        // the loop instead of moving.
                        node = null;
                        n = null;
                        break;
                    default:
                        // The labelled block lets break s skip the any-link fallback once a
                        // heading match is chosen. With one close link among three, that one is
                        // taken; the fallback runs only when no link is close.
                        s:
                        {
                            int k = 0;
                            int[] cands = new int[s];

                            // prefer links within 60 degrees of the heading
                            for (int i = 0; i < s; i++) {
                                LinkSegment frontNetLink = frontNet.get(i);
                                double deltaPhi = MathUtils.reflectAbsIntoRange(heading - frontNetLink.getHeading(), Math.PI);

                                if (!(deltaPhi > 1.0471975511965976)) {
                                    cands[k++] = i;
                                }
                            }
                            if (k > 0) {
                                n = frontNet.get(cands[RandomSource.nextIndex(k)]).getLinkId();
                                break s;
                            }
                            n = frontNet.get(RandomSource.nextIndex(s)).getLinkId();
                        }
                }
                if (node != null) {
                    graph.moveToLinkAllowAtNode(pos, n, false);
                } else {
                    break;
                }
            } else {
                return;
            }
        }
        // Reached only after a dead-end break.
        pos.setDistance(0.d);
    }
}

/*
 * Moves a network position across node crossings by picking follow-on links at random.
 * moveAlongEdges favours links that point close to the walking heading and halts before entering
 * an elevator link. snapToNearest samples links weighted by the injected weight model and keeps
 * crossing links of the position's starting link type. Both loops ask the graph for the node the
 * position has overrun and stop when there is none. The link that ends a loop is entered with
 * moveToLink rather than moveToLinkAllowAtNode.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.List;

public class GraphSnapper implements PositionUpdater {

    private NetworkMap graph;
    private FilterSettings settings;
    private TransportPressureCalculator weightModel;

    public GraphSnapper(NetworkMap graph, FilterSettings settings, TransportPressureCalculator weightModel
    ) {

        this.graph = graph;
        this.settings = settings;
        this.weightModel = weightModel;
    }

    private LinkId findNearestNode(NetPos predDelta, double heading, int size) {
        LinkId result = null;
        NodeId node = graph.getNodeBeyond(predDelta);
        if (node != null) {

            List<LinkSegment> frontNet = new ArrayList<>(graph.getLinksOfNode(node, settings.getLinkFilter()));

            int s = frontNet.size();
            // A lone link is taken without checking its heading.
            if (s == 1) {
                result = frontNet.get(0).getLinkId();
            } else {
                int k = 0;
                int[] cands = new int[s];

                // prefer links within 60 degrees of the heading
                for (int i = 0; i < s; i++) {
                    LinkSegment frontNetLink = frontNet.get(i);
                    double deltaPhi = MathUtils.reflectAbsIntoRange(heading - frontNetLink.getHeading(), Math.PI);

                    // Written as a negated greater-than, so a NaN difference still counts as a
                    // candidate. Matches are stored as indexes in the first k slots of cands.
                    if (!(deltaPhi > 1.0471975511965976)) {
                        cands[k++] = i;
                    }
                }
                if (k > 0) {
                    result = frontNet.get(cands[RandomSource.nextIndex(k)]).getLinkId();
                } else {
                    // With no link close to the heading, the choice falls back to any link at the
                    // node.
                    result = frontNet.get(RandomSource.nextIndex(s)).getLinkId();
                }
            }
        }

        return result;
    }

    /**
     * Raises each of the first S weights to at least 0.1. A normalized pair 0.02 and 0.98 becomes
     * 0.1 and 0.98, so the result no longer sums to 1.
     */
    private void clampWeights(double[] weights, final int S) {
        for (int s = 0; s < S; s++) {
            weights[s] = Math.max(weights[s], 0.1d);
        }
    }

    /**
     * Sample next node on the graph, given a previous position.
     *
     * @param position previous position.
     * @param radian   heading.
     * @return sampled next LinkId on graph.
     */
    private LinkId sampleNextNode(NetPos position, double radian) {
        LinkId result = null;
        NodeId nodeBeyond = graph.getNodeBeyond(position);
        if (nodeBeyond != null) {
            List<LinkSegment> rawNet = new ArrayList<>(graph.getLinksOfNode(nodeBeyond, settings.getLinkFilter()));

            final int S = rawNet.size();

            int[] candidates = new int[S];
            double[] weights = MathUtils.zeros(S);

            int candCount = 0;
            // Candidates are packed into the leading slots, so weights[j] and candidates[j]
            // describe the same link. The position's own link is skipped, so it is never sampled.
            for (int i = 0; i < S; i++) {
                LinkSegment candidate = rawNet.get(i);
                if (!candidate.getLinkId().equals(position.getLink())) {
                    weights[candCount] = weightModel.calculate(candidate, radian);
                    candidates[candCount] = i;
                    candCount++;
                }
            }
            MathUtils.normalize(weights);
            clampWeights(weights, candCount);
            LinkSegment chosenCand;
            if (candCount == 0) {
                result = null;
            } else if (candCount > 0) {
                // quantileIndex returns a slot in weights, which candidates maps back to an index
                // in rawNet.
                chosenCand = rawNet.get(candidates[MathUtils.quantileIndex(weights)]);
                result = chosenCand.getLinkId();
            }
        }

        return result;
    }

    /**
     * Moves the position past sampled links of the same type, then onto the next sampled link,
     * or clamps it to its link if none is found.
     */
    @Override
    public void snapToNearest(final NetPos position, final double radian) {

        LinkId n;
        // The link type is fixed before the loop. The walk therefore continues through links of
        // that type and ends on the first sampled link of another type, or on no link.
        final LinkType arrivalIndex = graph.resolveType(position);

        while (true) {
            n = sampleNextNode(position, radian);
            if ((n != null) && arrivalIndex.equals(graph.getLinkPosition(n))) {
                graph.moveToLinkAllowAtNode(position, n, false);
            } else {
                break;
            }
        }

        // After the loop, n is either null or a link of a different type. A different-type link is
        // entered with moveToLink; otherwise the position is clamped onto its current link.
        if (n != null) {
            graph.moveToLink(position, n);
        } else {
            graph.clampToLink(position);
        }
    }

    @Override
    public void moveAlongEdges(NetPos predDelta, double heading) {
        int pdlHp = NetworkMap.sideSign(graph.getPosLinkHeading(predDelta), heading);

        LinkId n;
        while (true) {
            n = findNearestNode(predDelta, heading, pdlHp);
            if (n != null) {
                // An elevator link ends the walk before moveToLinkAllowAtNode. So n is non-null
                // after the loop only for an elevator, which is then entered with moveToLink.
                if (graph.getLinkPosition(n).equals(LinkType.ELEVATOR)) {
                    break;
                }
                graph.moveToLinkAllowAtNode(predDelta, n, false);
            } else {
                break;
            }
        }

        if (n != null) {
            graph.moveToLink(predDelta, n);
        }
    }
}

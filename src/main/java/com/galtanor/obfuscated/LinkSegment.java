/*
 * Extends a Link with the two Node objects its ids refer to, so the link can answer geometric
 * questions: its length, its heading, its floor change and which end lies nearer a point along it.
 * The constructor rejects nodes whose ids differ from the link's start and end ids, and it
 * computes the heading once from the node positions.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.Coordinate;
import com.galtanor.slutilities.type.LocalCoordinate3D;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.Set;
import java.util.TreeSet;

/**
 * A link together with its resolved start and end nodes.
 */

public class LinkSegment extends Link
{
    private final   Node startNode;
    private final   Node endNode;
    private final   double heading;

    public LinkSegment(Link link, Node startNode, Node endNode) throws SLIndoorLocationException
    {
        super(link);

        // Node order matters here: passing the end node as startNode fails even if both nodes
        // belong to this link.
        if(!startNode.getNodeId().equals(getStartNodeId()))
        {
            throw new SLIndoorLocationException("Inconsistent node id!");
        }
        if(!endNode.getNodeId().equals(getEndNodeId()))
        {
            throw new SLIndoorLocationException("Inconsistent node id!");
        }
        this.startNode = startNode;
        this.endNode = endNode;
        heading = computeHeading();
    }

    private double computeHeading()
    {
        return startNode.getPosition().headingTo(endNode.getPosition());
    }

    /**
     * Gives the heading when leaving from the given node. Leaving from the end reverses the
     * heading by adding π, with no wrapping, and a node at neither end yields 0.
     */
    public double headingFrom(NodeId from)
    {
        if (from.equals(startNode.getNodeId()))
            return getHeading();
        else if (from.equals(endNode.getNodeId()))
            return getHeading() + Math.PI;
        else
            return 0;
    }

    /**
     * Collects the ids from both end nodes. The TreeSet merges duplicates and sorts them in LinkId
     * order.
     */
    public Set<LinkId> getLinkIds()
    {
        Set<LinkId> linkIds = new TreeSet<LinkId>();
        linkIds.addAll(startNode.getLinkIds());
        linkIds.addAll(endNode.getLinkIds());
        return linkIds;
    }

    /**
     * Ties go to the end. On a link of length 10, distance 5 tests 5 < 5, which is false, so
     * getNearestNode returns the end node.
     */
    public boolean isCloserToStart(double distanceOnLink)
    {
        double startDist = distanceOnLink;
        double endDist = getLength() - distanceOnLink;
        return startDist < endDist;
    }

    public int getFloorDirection()
    {
        double floorDelta = getFloorDelta();
        if(floorDelta > 0)
            return 1;
        else if(floorDelta < 0)
            return -1;
        else
            return 0;
    }

    public Node getNearestNode(double distanceOnLink)
    {
        return isCloserToStart(distanceOnLink) ? startNode : endNode;
    }

    public double getFloorDelta()
    {
        return endNode.getPosition().getFloor() - startNode.getPosition().getFloor();
    }


    /**
     * On a link of length 10, distance 3 gives 3 from the start, and distance 8 gives 2 from the
     * end.
     */
    public double getDistanceFromNearest(double distanceOnLink)
    {
        return isCloserToStart(distanceOnLink) ? distanceOnLink : (getLength() - distanceOnLink);
    }

    public double getLength()
    {
        return startNode.getPosition().distanceTo((Coordinate) endNode.getPosition());
    }

    public LocalCoordinate3D getStartCoordinate()
    {
        return startNode.getPosition();
    }

    public LocalCoordinate3D getEndCoordinate()
    {
        return endNode.getPosition();
    }

    public Node getStartNode()
    {
        return startNode;
    }

    public Node getEndNode()
    {
        return endNode;
    }

    public double getHeading() {
        return heading;
    }

    @Override
    public String toString()
    {
        return "Link: [" +
                "core=" + super.toString() +
                ", length = " + getLength() +
                ", heading = " + getHeading() +
                ']';
    }
}

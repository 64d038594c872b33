package com.galtanor.obfuscated;

import com.galtanor.slutilities.buildinginfo.MapInfo;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.LocalCoordinate3D;
import com.galtanor.slutilities.type.LocationEstimate;
import com.galtanor.slutilities.type.PositionWithHeading;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Network graph tied to a building's floors. It converts between network positions and local,
 * geographic and heading coordinates, and moves particle positions across links.
 */
public class NetworkMap extends NetworkGraph implements LinkTypeResolver {

    protected SubMapInfo config;
    protected MapInfo mapInfo;
    private Map<FloorNr, GeoReference> geoRefs;
    protected List<FloorNr> floorNumbers;

    public NetworkMap(SubMapInfo config, MapInfo mapInfo, Map<FloorNr, GeoReference> geoRefs, NetworkGraphCore adaptee) throws SLIndoorLocationException {
        super(adaptee);
        this.config = config;
        this.mapInfo = mapInfo;
        this.geoRefs = geoRefs;
        // Computed once from the nodes at construction time and used by hasFloor and isMultiFloor.
        floorNumbers = computeFloorNumbers();
    }

    private double square(double d) {
        return d * d;
    }

    /**
     * Returns +1 when the heading is within 90 degrees of the link heading, -1 otherwise. For
     * example, a 0.3 rad difference gives cos of about 0.955, so +1.
     */
    public static int sideSign(double heading, double linkHeaing) {
        return (Math.cos(linkHeaing - heading)) >= 0.0 ? +1 : -1;
    }

    private double hypot(double x, double y) {
        return Math.sqrt(square(x) + square(y));
    }

    /**
     * The TreeSet already returns floors sorted and without duplicates, so the sort is a second
     * ordering step.
     */
    private List<FloorNr> computeFloorNumbers() {
        Set<FloorNr> floorNrs = new TreeSet<FloorNr>();
        for (NodeId nodeid : nodes.keySet()) {
            floorNrs.add(nodes.get(nodeid).getPosition().getFloorNr());
        }
        List<FloorNr> allNumbers = new ArrayList<FloorNr>(floorNrs);
        // ensure ascending order
        Collections.sort(allNumbers);
        return allNumbers;
    }

    /**
     * Converts a heading to building coordinates on the floor that netPos is presumed to be on. No
     * distance is computed.
     */
    public double distanceTo(double unCorrectedHeading, NetPos netPos) {
        FloorNr floorNr = getFloorOf(netPos);
        // heading correction needed on this link and floor
        return unscaleByFloor(unCorrectedHeading, floorNr);
    }

    /**
     * Changes from headings in Building coordinate system (BC) to headings in Map Coordinate System (MC)
     */
    public double scaleByFloor(double unscaledHeading, FloorNr floorNr) {
        // Throws a NullPointerException if no GeoReference is registered for the floor.
        return getGeoRef(floorNr).orientationDelta(unscaledHeading);
    }

    protected GeoReference getGeoRef(FloorNr floorNr) {
        return geoRefs.get(floorNr);
    }

    @Override
    public LinkSegment getLink(LinkId linkId) {
        return links.get(linkId);
    }

    /**
     * Picks one link of the node at random, weighted by how well each link's heading from the node
     * fits the given heading. When noRotateBack is set, the current link is given weight zero.
     * Throws if the node has no links.
     */
    public LinkSegment pickRandomLink(NodeId nodeId, double unscaledHeading, Position3D prevPosition, boolean allowRotation, LinkId currLinkId, boolean noRotateBack) throws SLIndoorLocationException {
        List<LinkSegment> linksOfNode = new ArrayList<LinkSegment>(getLinksOfNode(nodeId, allowRotation));

        if (linksOfNode.isEmpty()) {
            throw new SLIndoorLocationException("Error: No links exists in node " + nodeId);
        } else {
            int n = linksOfNode.size();
            double[] weights = new double[n];
            double total = 0.0;
            for (int k = 0; k < n; k++) {
                LinkSegment linkSegment = linksOfNode.get(k);
                if (linkSegment.getLinkId().equals(currLinkId) && noRotateBack) {// is currLink
                    weights[k] = 0.0;
                } else {
                    double linkHeading = linksOfNode.get(k).headingFrom(nodeId);
                    // The heading difference is reflected into a 2*pi range before weighting, so
                    // headings that differ by a full turn count as the same.
                    weights[k] = FilterMath.gaussianWeightFromSettings(MathUtils.reflectIntoRange(unscaledHeading - linkHeading, 2 * Math.PI), prevPosition);
                }
                total += weights[k];
            }

            // If every weight is almost zero, for example when the only link is the excluded
            // current one, the links are chosen uniformly instead.
            if (total <= 1e-12) {
                // equal weight fallback
                for (int k = 0; k < n; k++)
                    weights[k] = 1.0 / n;

            } else {
                // normalise to [0..1] and use as probabilities
                for (int k = 0; k < n; k++)
                    weights[k] /= total;
            }

            // Now weights has been normalized
            // Select k-th element according to cumulative probability
            double cumulative = 0.0;
            // Roulette selection. For example, weights 0.2 and 0.8 with r = 0.5 pick index 1. If
            // rounding leaves the cumulative sum just under r, selected ends at n and get throws.
            double r = RandomSource.nextDouble();
            int selected;
            for (selected = 0; selected < n; selected++) {
                cumulative += weights[selected];
                if (r <= cumulative) {
                    break;
                }

            }
            return linksOfNode.get(selected);
        }
    }

    @Override
    public LinkType resolveType(NetPos netPos) {
        return getLinkPosition(netPos.getLink());
    }

    /**
     * Projects a local point onto the nearest link that touches its floor, giving the link and the
     * distance from its start. Throws if the floor is unknown or no such link exists.
     */
    public NetPos toNetPos(LocalCoordinate3D loc) throws SLIndoorLocationException {

        // ensure loc belongs to a floor on the network
        validateFloor(loc);
        FloorNr floorNr = loc.getFloorNr();

        Double dCurr = null;// min distance
        NetPos pCurr = new NetPos(null, 0.0);

        // loop over all links in the graph, discarding the ones not in this floor and pick projection with shorter (as in min)  distance.
        for (LinkId linkId : links.keySet()) {
            LinkSegment linkSegment = links.get(linkId);
            FloorNr startFloor = linkSegment.getStartNode().getPosition().getFloorNr();
            FloorNr endFloor = linkSegment.getEndNode().getPosition().getFloorNr();
            if (startFloor.equals(floorNr) || endFloor.equals(floorNr)) {
                double dx = linkSegment.getEndCoordinate().getX() - linkSegment.getStartCoordinate().getX();
                double dy = linkSegment.getEndCoordinate().getY() - linkSegment.getStartCoordinate().getY();

                // a - starting point. x - coordinates of loc, and b is projection of x on a-b.
                double x_a = loc.getX() - linkSegment.getStartCoordinate().getX();
                double y_a = loc.getY() - linkSegment.getStartCoordinate().getY();

                // A zero-length link projects to its start point, which avoids a division by zero.
                double factor = (square(dx) + square(dy)) > 0.0 ? (x_a * dx + y_a * dy) / (square(dx) + square(dy)) : 0.0;

                // On a cross-floor link the projection is limited to the middle part, 0.4 to 0.6,
                // from the end that is off the floor. A point near the far node therefore lands
                // mid-link instead of at that node.
                double min = (startFloor.equals(floorNr)) ? 0.0 : 0.4; // overlaps to give flexibility: what node do we chose?
                double max = (endFloor.equals(floorNr)) ? 1.0 : 0.6;

                // constrain factor so that if it was projecting outside the link bounds, it will be set as the furthest point. Otherwise keep same.
                double constrainedFactor = Math.min(Math.max(factor, min), max);


                double x_b = constrainedFactor * dx;
                double y_b = constrainedFactor * dy;

                // settle minimum distance
                double dSel = hypot(x_a - x_b, y_a - y_b);
                // if there was no previous distance to match (first link) or new distance is smaller than previous ones
                if (dCurr == null || dSel < dCurr) {
                    // replace previous projection
                    dCurr = dSel;
                    pCurr.setLink(linkId);
                    // The stored distance is the length from the start to the clamped projection,
                    // so it lies between 0 and the link length.
                    pCurr.setDistance(hypot(x_b, y_b));
                }
            }
        }

        if (pCurr.getLink() == null) {
            throw new SLIndoorLocationException("Conversion error!");
        }
        return pCurr;
    }

    public LocationEstimate toLocation(ParticleSet parts, double heading) {
        return averageLocation(parts.getPositions(), parts.getWeights(), heading);
    }

    /**
     * Weighted mean of the particle positions. The spread is the weighted root-mean-square
     * distance in the horizontal plane only, and z is ignored there. The floor is the one with the
     * most total weight, and confidence is that floor's share of the weight. The returned heading
     * is in degrees.
     */
    public LocationEstimate averageLocation(List<NetPos> positions, double[] weights, double unscaledHeading) {
        double cX = 0;
        double cY = 0;
        double cZ = 0;
        double std = 0;
        double[] xs = new double[weights.length];
        double[] ys = new double[weights.length];
        double[] zs = new double[weights.length];
        // estimate location: weighted average of particle's positions
        final int n = weights.length;
        List<FloorNr> eachFloor = new ArrayList<FloorNr>();
        List<Double> eachWeight = new ArrayList<Double>();
        double sumWeights = MathUtils.sum(weights);
        // If the weights sum to zero, a tiny divisor avoids dividing by zero; the mean is then
        // close to the origin and not a real average.
        double tinyWeightIfNeeded = sumWeights > 0 ? sumWeights : 1e-6;
        for (int i = 0; i < n; i++) {
            PositionWithHeading positionLocation = toLocationOf(positions.get(i));
            cX += weights[i] / tinyWeightIfNeeded * positionLocation.getX();
            cY += weights[i] / tinyWeightIfNeeded * positionLocation.getY();
            cZ += weights[i] / tinyWeightIfNeeded * positionLocation.getZ();
            if (eachFloor.contains(positionLocation.getFloorNr())) {
                int position = eachFloor.indexOf(positionLocation.getFloorNr());
                eachWeight.set(position, eachWeight.get(position) + weights[i] / tinyWeightIfNeeded);
            } else {
                eachFloor.add(positionLocation.getFloorNr());
                eachWeight.add(weights[i] / tinyWeightIfNeeded);
            }
            xs[i] = positionLocation.getX();
            ys[i] = positionLocation.getY();
            zs[i] = positionLocation.getZ();
        }

        for (int i = 0; i < n; i++) {
            double dx = xs[i] - cX;
            double dy = ys[i] - cY;
            double dz = zs[i] - cZ;
            std += (dx * dx + dy * dy) * (weights[i] / tinyWeightIfNeeded);
        }

        std = Math.sqrt(std);
        // pick the floor with the highest total weight
        int t = eachFloor.size();
        Double top = 0.0;
        double top2 = 0;
        int mostRepresentedFloorIndex = 0;
        for (int i = 0; i < t; i++) {
            Double floorWeight = eachWeight.get(i);
            top2 += floorWeight;
            if (floorWeight > top) {
                top = floorWeight;
                mostRepresentedFloorIndex = i;
            }
        }
        // Throws if weights is empty, since no floor was collected.
        FloorNr mostFrequent = eachFloor.get(mostRepresentedFloorIndex);
        // For example, floor weights 0.7 and 0.3 give a confidence of 0.7.
        double avgConf = top / top2;

        unscaledHeading = unscaleByFloor(unscaledHeading, mostFrequent);
        unscaledHeading = unscaledHeading * 180 / Math.PI;
        return new LocationEstimate(new PositionWithHeading(new LocalCoordinate3D(cX, cY, cZ, mostFrequent), unscaledHeading), std, avgConf);
    }

    public LocalCoordinate3D fromCoordinate(SLCoordinate3D loc) {
        GeoReference geoRef = getGeoRef(loc.getFloorNr());
        return geoRef.toLocal3D(loc);
    }

    /**
     * Tests whether the specified GraphPos is within the given distance to a node.
     *
     * @param netPos The GraphPos to test.
     * @param maxTestDist The maximum distance to consider.
     * @return The distance to the nearest node if the GraphPos is within the specified distance of a dead-end node, {@code null} otherwise.
     */

    public Double distanceIfWithin(NetPos netPos, double maxTestDist) {
        // Returns the distance to the nearer node only if it is within range and that node is a
        // dead end (has one link); otherwise returns null.
        LinkSegment parent = links.get(netPos.getLink());

        double nodeDist = parent.getDistanceFromNearest(netPos.getDistance());
        if (nodeDist > maxTestDist)
            return null;

        // whether the nearest node is a dead end
        boolean hasSingleLink = parent.getNearestNode(netPos.getDistance()).hasSingleLink();
        return (hasSingleLink) ? nodeDist : null;
    }

    /**
     * Retrieves the set of links of a given node.
     *
     * @param nodeId The id of the node of which to get the links.
     * @param allowCrossFloor Whether cross floor conections should be considered.
     * @return The set of links in the node.
     */

    public Set<LinkSegment> getLinksOfNode(NodeId nodeId, boolean allowCrossFloor) {
        // Without the filter this is the node's own entries set, not a copy, so callers must not
        // change it.
        Set<LinkSegment> l = nodes.get(nodeId).getEntries();

        // If crossFloor is not allowed, filter out any link that goes from one floor to another
        if (!allowCrossFloor) {
            // A TreeSet needs LinkSegment to be Comparable, and its iteration order decides the
            // indices that pickRandomLink and skipNodes use.
            Set<LinkSegment> filtered = new TreeSet<LinkSegment>();
            for (LinkSegment link : l) {
                if (!isCrossFloor(link)) {
                    filtered.add(link);
                }
            }

            l = filtered;
        }

        return l;
    }


    /**
     * Moves a position that ran past an end of its link onto a new link, putting it at the shared
     * node with any overshoot dropped. If the new link does not share that node, the distance is
     * left unchanged.
     */
    public void moveToLink(NetPos netPos, LinkId newParentId) {
        LinkSegment oldParent = links.get(netPos.getLink());
        LinkSegment newParent = links.get(newParentId);

        boolean differentLink = !netPos.getLink().equals(newParentId);//we moved on to new link

        if (netPos.getDistance() < 0) {
            if (!differentLink) {//same link, but noderotation
                netPos.setDistance(0);
            } else if (newParent.getStartNodeId().equals(oldParent.getStartNodeId())) {
                netPos.setDistance(0);
            } else if (newParent.getEndNodeId().equals(oldParent.getStartNodeId())) {
                netPos.setDistance(newParent.getLength());
            }
        } else if (netPos.getDistance() > oldParent.getLength()) {
            if (!differentLink) {//same link, but noderotation
                netPos.setDistance(oldParent.getLength());
            } else if (newParent.getStartNodeId().equals(oldParent.getEndNodeId())) {
                netPos.setDistance(0);
            } else if (newParent.getEndNodeId().equals(oldParent.getEndNodeId())) {
                netPos.setDistance(newParent.getLength());
            }
        }

        netPos.setLink(newParentId);
    }

    /**
     * Like moveToLink, but the overshoot is carried onto the new link in the right direction. For
     * example, overshooting a link of length 10 to distance 12 and moving onto a link that starts
     * at the shared node gives a distance of 2.
     */
    public void moveToLinkAllowAtNode(NetPos netPos, LinkId newParentId, boolean allowAtNode) {
        LinkSegment oldParent = links.get(netPos.getLink());
        LinkSegment newParent = links.get(newParentId);

        boolean differentLink = !netPos.getLink().equals(newParentId);//we moved on to new link

        if (netPos.getDistance() < 0) {
            if (!differentLink && allowAtNode) {//same link, but noderotation
                netPos.setDistance(0);
            } else if (newParent.getStartNodeId().equals(oldParent.getStartNodeId())) {
                // Leaving through the start node onto a link that also starts there: the negative
                // overshoot becomes a positive distance along the new link.
                netPos.setDistance(-netPos.getDistance());
            } else if (newParent.getEndNodeId().equals(oldParent.getStartNodeId())) {
                netPos.setDistance(newParent.getLength() + netPos.getDistance());
            }
        } else if (netPos.getDistance() > oldParent.getLength()) {
            if (!differentLink && allowAtNode) {//same link, but noderotation
                netPos.setDistance(oldParent.getLength());
            } else if (newParent.getStartNodeId().equals(oldParent.getEndNodeId())) {
                netPos.setDistance(netPos.getDistance() - oldParent.getLength());
            } else if (newParent.getEndNodeId().equals(oldParent.getEndNodeId())) {
                netPos.setDistance(newParent.getLength() - (netPos.getDistance() - oldParent.getLength()));
            }
        }
        netPos.setLink(newParentId);
    }

    /**
     * Keeps moving the position onto randomly chosen links until it lies within a link. Each move
     * carries the leftover overshoot on, so a long step can cross several nodes. Throws if a
     * reached node has no usable links.
     */
    public void skipNodes(NetPos position, boolean doCrossFloor) {
        NodeId nextNode = getNodeBeyond(position);
        while (nextNode != null) {
            List<LinkSegment> nextLinks = new ArrayList<LinkSegment>(getLinksOfNode(nextNode, doCrossFloor));
            int nLinks = nextLinks.size();
            LinkId nextLink = nextLinks.get(RandomSource.nextInt(nLinks)).getLinkId();
            // Snaps to the node only when the one available link is a loop back onto the current
            // link; otherwise the overshoot is always carried on.
            boolean noRotBack = position.getLink().equals(nextLink) && nLinks == 1 && links.get(nextLink).getStartNodeId().equals(links.get(nextLink).getEndNodeId());
            moveToLinkAllowAtNode(position, nextLink, noRotBack);
            nextNode = getNodeBeyond(position);
        }

    }

    /**
     * Says whether this map is configured or not.
     *
     * @return {@code true} if this map is configured.
     */

    public boolean isMapConfigured() {
        return config.getType().isConfigured();
    }

    /**
     * Tests whether this LinkSegment is cross-floor or not, i.e. if it connects two nodes on different floors.
     *
     * @return {@code true} if this LinkSegment is cross-floor, as defined by its two nodes being on different floors, {@code false} otherwise.
     */
    public boolean isCrossFloor(LinkSegment linkSegment) {
        Node startNode = linkSegment.getStartNode();
        Node endNode = linkSegment.getEndNode();
        return !startNode.getPosition().getFloorNr().equals(endNode.getPosition().getFloorNr());
    }

    public boolean isLinkOnFloor(LinkId link, FloorNr floorNr) {
        FloorNr a_FloorNr = links.get(link).getStartNode().getPosition().getFloorNr();
        FloorNr b_FloorNr = links.get(link).getEndNode().getPosition().getFloorNr();
        return (a_FloorNr.equals(floorNr) && b_FloorNr.equals(floorNr));
    }

    /**
     * Changes headings in Map Coordinate System (MC) to headings in Building coordinate system (BC)
     */
    public double unscaleByFloor(double scaledHeading, FloorNr floorNr) {
        return getGeoRef(floorNr).relativeOrientation(scaledHeading);
    }

    /**
     * Query which floor a position is presumed to be on: the start node's floor on the first half of the link, the end node's floor otherwise.
     *
     * @param netPos The position to check.
     * @return The floor of the position.
     */

    public FloorNr getFloorOf(NetPos netPos) {
        LinkSegment parent = links.get(netPos.getLink());
        // The midpoint counts as the start floor here, while toCoordinates uses fraction < 0.5 and
        // so gives the end floor at exactly the midpoint.
        return (netPos.getDistance() <= 0.5 * parent.getLength()) ? parent.getStartNode().getPosition().getFloorNr() : parent.getEndNode().getPosition().getFloorNr();
    }

    /**
     * Converts a local location to a geographic coordinate using the geo reference of its floor.
     *
     * @param loc The location to convert.
     * @return The geographic coordinate.
     */

    public SLCoordinate3D toGeoCoordinate(LocalCoordinate3D loc) {
        return getGeoRef(loc.getFloorNr()).toGeoCoordinate3D(loc);
    }

    /**
     * Helper to get the floors a link (specified by LinkId) is spanning over
     *
     * @param linkId The id of the link.
     * @return List of Floors the Link is spanning over
     */
    public List<FloorNr> getLinkFloors(LinkId linkId) {
        List<FloorNr> levels = new ArrayList<FloorNr>();
        LinkSegment linkSegment = links.get(linkId);
        FloorNr startFloor = linkSegment.getStartNode().getPosition().getFloorNr();
        FloorNr endFloor = linkSegment.getEndNode().getPosition().getFloorNr();

        levels.add(startFloor);
        levels.add(endFloor);
        return levels;
    }


    /**
     * Ensures the coordinate's floor number belongs to this graph.
     *
     * @param loc The location to evaluate.
     * @throws SLIndoorLocationException Thrown if the floor number is invalid.
     */
    public void validateCoordinateFloor(SLCoordinate3D loc) throws SLIndoorLocationException {
        if (!hasFloor(loc.getFloorNr()))
            throw new SLIndoorLocationException("Invalid floor number: " + loc.getFloorNr());
    }

    public boolean isNavigable() {
        return false;
    }


    /**
     * Tests whether the specified GraphPos is within the given distance to a node.
     *
     * @param netPos The GraphPos to test.
     * @param maxTestDist The maximum distance to consider.
     * @return {@code true} if the GraphPos is within the specified distance of a node, {@code false} otherwise.
     */
    public boolean isWithin(NetPos netPos, double maxTestDist) {
        LinkSegment parent = links.get(netPos.getLink());

        double nodeDist = parent.getDistanceFromNearest(netPos.getDistance());
        if (nodeDist > maxTestDist)
            return false;

        return parent.getNearestNode(netPos.getDistance()).hasSingleLink();
    }

    /**
     * Reports whether or not the map contains a floor with the specified floor number.
     *
     * @param floorNr The floor number that we're interested in.
     * @return {@code true} if a floor with the specified number exists within the map, {@code false} otherwise.
     */
    public boolean hasFloor(FloorNr floorNr) {
        return floorNumbers.contains(floorNr);
    }

    /**
     * Retrieves the location (position and heading) represented by the specified {@link NetPos}.
     * <p>
     * The floor of the position is the floor of the nearer end of the current {@link LinkSegment} as specified by {@link NetPos#getLink()}
     *
     * @param netPos The particle state to represent as a location.
     * @return The location represented by the specified particel state.
     */

    public PositionWithHeading toLocationOf(NetPos netPos) {
        LocalCoordinate3D coordinate = toCoordinates(netPos);
        LinkSegment link = getLink(netPos.getLink());
        // The heading is the link's own heading and does not depend on the direction of travel.
        return new PositionWithHeading(coordinate, link.getHeading());
    }

    /**
     * Interpolates the coordinate of the specified {@link NetPos} between the ends of its link.
     *
     * @param netPos The position to convert.
     * @return The interpolated coordinate.
     */
    public LocalCoordinate3D toCoordinates(NetPos netPos) {
        LinkSegment link = links.get(netPos.getLink());
        LocalCoordinate3D start = link.getStartCoordinate();
        LocalCoordinate3D end = link.getEndCoordinate();
        double length = link.getLength();
        double fraction;
        // A zero-length link maps every distance to its start. Distances outside the link's length
        // extrapolate beyond its ends.
        if (length > 0.0) {
            fraction = netPos.getDistance() / length;
        } else {
            fraction = 0.0;
        }
        FloorNr floorNr = fraction < 0.5 ? start.getFloorNr() : end.getFloorNr();
        double x = start.getX() + (end.getX() - start.getX()) * fraction;
        double y = start.getY() + (end.getY() - start.getY()) * fraction;
        double z = start.getZ() + fraction * (end.getZ() - start.getZ());
        return new LocalCoordinate3D(x, y, z, floorNr);
    }

    /**
     * Provides a list of {@link NetPos}es representing all the default starting positions for particles in the adapter.
     *
     * @return A list of {@link NetPos}es that can be used as default values for particles in the adapter.
     */

    public List<NetPos> defaultPositions() {
        List<NetPos> pos = new ArrayList<NetPos>();
        // Throws if the map has no links.
        pos.add(new NetPos(getFirstLink(), 0));
        return pos;
    }

    /**
     * Retrieves the {@link LinkId}s of links that are in the same node of the specified link.
     *
     * @param linkId The {@link LinkId} of the link to consider.
     * @return A {@link Set} of {@link LinkId}s of the links in the same node as the link represented by {@code linkId}.
     */
    public Set<LinkId> getNeighborLinks(LinkId linkId) {
        return links.get(linkId).getLinkIds();
    }

    /**
     * Ensures the location's floor number belongs to this graph.
     *
     * @param loc The location to evaluate.
     * @throws SLIndoorLocationException Thrown if the floor number is invalid.
     */

    public void validateFloor(LocalCoordinate3D loc) throws SLIndoorLocationException {
        if (!hasFloor(loc.getFloorNr()))
            throw new SLIndoorLocationException("Invalid floor number: " + loc.getFloorNr());
    }

    /**
     * Retrieves the heading of the specified link, scaled to the floors of its nodes. For a cross-floor link the scaled headings of both floors are combined.
     *
     * @param linkId The id of the link.
     * @return The scaled heading of the link.
     */
    public double getScaledLinkHeading(LinkId linkId) {
        LinkSegment linkSegment = links.get(linkId);
        double heading = linkSegment.getHeading();
        FloorNr startFloor = linkSegment.getStartNode().getPosition().getFloorNr();
        FloorNr endFloor = linkSegment.getEndNode().getPosition().getFloorNr();
        double scaled = getGeoRef(startFloor).orientationDelta(heading);
        // A cross-floor link may have different geo-reference rotations on its two floors, so both
        // are combined.
        return !startFloor.equals(endFloor) ? MathUtils.circularMidpoint(scaled, getGeoRef(endFloor).orientationDelta(heading)) : scaled;
    }

    /**
     * Retrieves the heading of the specified link.
     *
     * @param linkId The id of the link to retrieve.
     * @return The heading of the specified link.
     */
    public double getLinkHeading(LinkId linkId) { return getLink(linkId).getHeading(); }

    /**
     * Retrieves the {@link NodeId} that the following position has reached, or {@code null} if it has not reached any node. This method returns the first node that is reached if both ends of the link are reached.
     *
     * @param position The current position to check.
     * @return The NodeId that the following position has reached, or {@code null} if it has not reached any node.
     */
    public NodeId getNodeBeyond(NetPos position) {
        LinkSegment currentLink = links.get(position.getLink());
        // A negative distance means the start node was passed, and one beyond the length means the
        // end node was passed. Null means the position is still on the link.
        return (position.getDistance() < 0) ? currentLink.getStartNodeId() : position.getDistance() > currentLink.getLength() ? currentLink.getEndNodeId() : null;
    }

    /**
     * Retrieves the {@link SubMapInfo} that describes this map.
     *
     * @return The SubMapInfo that describes this map.
     */
    public SubMapInfo getConfig() {
        return config;
    }

    /**
     * Retrieves the {@link Node}s contained within this map.
     *
     * @return A map of NodeIds with their corresponding Nodes.
     */
    public Map<NodeId, Node> getNodes() {
        return nodes;
    }

    /**
     * Retrieves the type of the link specified by the id.
     *
     * @param linkId The the id for which to retrieve the link type.
     * @return The type of the link represented by the specified id.
     */
    public LinkType getLinkPosition(LinkId linkId) {
        return getLink(linkId).getType();
    }

    /**
     * Constrains the nodeDist property of the particle to be within the bounds of the link length. If nodeDist is negative, it becomes 0. If nodeDist is greater than the link's length, it is set to length.
     */

    public void clampToLink(NetPos part) {
        LinkSegment parent = getLink(part.getLink());
        if (part.getDistance() < 0)
            part.setDistance(0);
        if (part.getDistance() > parent.getLength())
            part.setDistance(parent.getLength());
    }

    /**
     * Retrieves the {@link LinkSegment}s contained within this map.
     *
     * @return The LinkSegments contained within this map.
     */
    public Map<LinkId, LinkSegment> getLinks() {
        return links;
    }

    /**
     * Retrieves the heading of the link that the specified {@link NetPos} represents.
     *
     * @param pos The current position.
     * @return The heading of the link that the specified {@link NetPos} represents.
     */
    public double getPosLinkHeading(NetPos pos) {
        LinkId linkid = pos.getLink();
        return getLinkHeading(linkid);
    }

    /**
     * Retrieves the id of the first link contained within this adapter.
     *
     * @return The id of the first link contained within this adapter.
     */

    public LinkId getFirstLink() {
        // Which link counts as first depends on HashMap order, so it is not stable. Throws if the
        // map has no links.
        List<LinkId> links1 = new ArrayList<LinkId>(links.keySet());
        return links1.get(0);
    }

    public List<FloorNr> getFloorNumbers() {
        return floorNumbers;
    }

    public boolean isMultiFloor() {
        return floorNumbers.size() > 1;
    }

    /**
     * Retrieves the location (on the lowest floor level) that contains the relative coordinate system for the network.
     *
     * @return The location (on the lowest floor level) that contains the relative coordinate system for the network
     */
    public SLCoordinate2D getOrigin() {
        List<FloorNr> floorNrs = new ArrayList<FloorNr>(geoRefs.keySet());
        // Sorts by FloorNr's natural ordering so that the lowest floor's reference is used. Throws
        // if geoRefs is empty.
        Collections.sort(floorNrs);
        //lowest available floor Nr
        return getGeoRef(floorNrs.get(0)).getNetworkLocation();
    }

    /**
     * Provides access to the {@link MapInfo} used to create this adapter.
     *
     * @return The {@link MapInfo} used to create this adapter.
     */
    public MapInfo getMapInfo() {
        return mapInfo;
    }

    @Override
    public String toString() {
        return "NetworkMap [floorNumbers=" + floorNumbers + ", geoRefsByFloorNr=" + geoRefs + ", mapInfo=" + mapInfo + "]";
    }
}

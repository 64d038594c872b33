/*
 * Turns beacon observations into candidate network positions, using a radio map whose links each
 * carry a list of positions. keysFor collects the link ids that a set of beacons maps to, and
 * pathsForKeys flattens those links into their positions; lookup chains the two. expandLinked and
 * filterByFloor start from an existing candidate list and widen it, either to neighbouring links
 * or to every link on the floors it covers. The radio map is held from construction on, and two
 * flags are read from it once, in the constructor.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.buildinginfo.MapInfo;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class RadioMapPath extends NetworkMap {

    private RadioMap radioMap;
    private boolean primaryFlag;
    private boolean secondaryFlag;

    public RadioMapPath(SubMapInfo subMapInfo, MapInfo mapInfo, Map<FloorNr, GeoReference> geoReferences, NetworkGraphCore networkGraph, RadioMap radioMap) throws SLIndoorLocationException {
        super(subMapInfo, mapInfo, geoReferences, networkGraph);

        this.radioMap = radioMap;
        // Both flags are plain booleans sampled here, so computeFloorNumbers and getSecondaryFlag
        // report the radio map's state at construction time.
        primaryFlag = radioMap.hasFirstKindPoints();
        secondaryFlag = radioMap.hasSecondKindPoints();
    }


    /**
     * Positions are appended link by link in the set's iteration order, which is LinkId order for
     * the TreeSet that keysFor returns. An empty set gives an empty list.
     */
    private List<NetPos> pathsForKeys(Set<LinkId> keys) {
        List<NetPos> output = new ArrayList<NetPos>();

        for (LinkId k : keys) {
            List<NetPos> render = radioMap.getPositionsOfLink(k);
            output.addAll(render);
        }

        return output;
    }

    private Set<LinkId> keysFor(final Collection<BeaconIdentifier> beaconIdentifierList, Double threshold) {
        // The TreeSet merges links reached from several beacons, so each link contributes its
        // positions once. For example, if two beacons both map to link 7, link 7 appears only
        // once.
        Set<LinkId> candidateKeys = new TreeSet<LinkId>();

        for (BeaconIdentifier b : beaconIdentifierList) {
            Set<LinkId> keys = radioMap.getLinksOfPointAbove(b, threshold);

            // A beacon for which the radio map returns null adds no links and is skipped, not
            // treated as an error.
            if (keys != null) {
                candidateKeys.addAll(keys);
            }
        }

        return candidateKeys;

    }

    // convenience function, just look for around the beacons
    public List<NetPos> lookup(final Collection<BeaconIdentifier> beaconIdentifierList) {
        // The null threshold is handed to getLinksOfPointAbove unchanged; it is the only thing
        // separating this call from the first step of lookupWithin.
        Set<LinkId> keys = keysFor(beaconIdentifierList, null);
        return pathsForKeys(keys);
    }

    @Deprecated
    public List<NetPos> lookupWithin(final Collection<BeaconIdentifier> beaconIdentifierList, final double threshold) {
        // Links are first picked by threshold. Each position of a picked link is then kept only if
        // its entry from getMaxLevels for these beacons is strictly above the threshold. For
        // example, with levels {-70, -85} and a threshold of -80, only position 0 is kept.
        Set<LinkId> keys = keysFor(beaconIdentifierList, threshold);

        List<NetPos> output = new ArrayList<NetPos>();
        // iterate over candidate links
        for (LinkId key : keys) {
            RadioLink link = radioMap.getLink(key);

            List<NetPos> positions = radioMap.getPositionsOfLink(key);

            double[] maxLevels = link.getMaxLevels(beaconIdentifierList);

            int size = maxLevels.length;

            // one level is expected per position of the link
            if (positions.size() != size) {
                // A single mismatching link aborts the whole lookup instead of being skipped.
                throw new RuntimeException("size mismatch error");
            }

            for (int j = 0; j < size; ++j) {
                if (maxLevels[j] > threshold) {
                    output.add(positions.get(j));
                }
            }
        }

        return output;
    }

    public List<NetPos> expandLinked(List<NetPos> currentPositions) {
        Set<LinkId> keys = new TreeSet<LinkId>();

        for (int i = 0; i < currentPositions.size(); ++i) {
            keys.add(currentPositions.get(i).getLink());
        }

        // The copy keeps the starting links in the result, and it lets the loop below add
        // neighbours without changing the set it iterates.
        Set<LinkId> expandedKeys = new TreeSet<LinkId>(keys);

        for (LinkId key : keys) {
            Set<LinkId> adjactent = getNeighborLinks(key);
            expandedKeys.addAll(adjactent);
        }

        List<NetPos> output = new ArrayList<NetPos>();

        for (LinkId key : expandedKeys) {
            // Every position of each link is returned, not only the positions passed in. A link
            // that is both a start link and a neighbour contributes once.
            output.addAll(radioMap.getPositionsOfLink(key));
        }

        return output;
    }

    public List<NetPos> filterByFloor(List<NetPos> currentPositions) {
        Set<FloorNr> floors = new TreeSet<FloorNr>();

        for (int i = 0; i < currentPositions.size(); ++i) {

            // Only entries 0 and 1 of the floor list are compared. A link whose two entries differ
            // adds no floor, so an input made only of such links yields an empty result.
            List<FloorNr> currentFloors = getLinkFloors(currentPositions.get(i).getLink());
            // only links that stay on a single floor count
            if (currentFloors.get(0).equals(currentFloors.get(1))) {
                floors.add(currentFloors.get(0));
            }
        }

        List<NetPos> output = new ArrayList<NetPos>();

        //iterate over links
        for (LinkId key : radioMap.getLinkIds()) {

            // check if match floor
            for (FloorNr f : floors) {
                if (isLinkOnFloor(key, f)) {
                    output.addAll(radioMap.getPositionsOfLink(key));
                }
            }
        }

        return output;
    }



    @Override
    public boolean isNavigable() {
        // The map counts as navigable exactly when the radio map reports links, whatever the
        // network graph holds.
        return radioMap.hasLinks();
    }

    @Override
    public List<NetPos> defaultPositions() {
        ArrayList<NetPos> output = new ArrayList<NetPos>();
        // Gathers every position of every link in the radio map, in the order getLinkIds yields
        // them.
        for (LinkId key : radioMap.getLinkIds()) {
            List<NetPos> positions = radioMap.getPositionsOfLink(key);
            output.addAll(positions);
        }
        return output;
    }

    public boolean computeFloorNumbers() {
        return primaryFlag;
    }

    public boolean getSecondaryFlag() {
        return secondaryFlag;
    }

    public RadioMap getRadioMap() {
        return radioMap;
    }

}

/*
 * Holds a set of BeaconRegion values for JSON serialization, with equality and hashing based
 * solely on that set.
 */
package com.galtanor.obfuscated;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class RangedRegions implements JsonSerializable {


    private Set<BeaconRegion> beaconIds;

    public RangedRegions() {
        // Starts with an empty set that keeps insertion order.
        this.beaconIds = new LinkedHashSet<>();
    }

    public RangedRegions(List<BeaconRegion> beaconIds) {
        // Makes a sorted copy of the list: BeaconRegion must be Comparable or the TreeSet throws,
        // and entries that compare equal collapse into one.
        this.beaconIds = new TreeSet<>(beaconIds);
    }

    public Set<BeaconRegion> getBeaconIds() {
        // Returns the live set, so a caller's changes alter this object and its hashCode.
        return beaconIds;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RangedRegions)) return false;

        RangedRegions that = (RangedRegions) o;

        return beaconIds != null ? beaconIds.equals(that.beaconIds) : that.beaconIds == null;
    }

    @Override
    public int hashCode() {
        return beaconIds != null ? beaconIds.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "RangedRegions{" +
                "beaconIds=" + beaconIds +
                '}';
    }
}

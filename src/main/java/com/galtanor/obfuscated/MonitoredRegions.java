/*
 * Holds a set of beacon regions, compared by content so that two instances are equal whenever
 * their sets hold the same regions.
 */
package com.galtanor.obfuscated;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class MonitoredRegions implements JsonSerializable {

	private Set<BeaconRegion> beaconRegions;

	public MonitoredRegions() {
		super();
		this.beaconRegions = new LinkedHashSet<BeaconRegion>();
	}

	public MonitoredRegions(List<BeaconRegion> beaconRegions) {
		// A TreeSet sorts the list and drops duplicates by the elements' natural ordering, unlike
		// the insertion-ordered set of the no-argument constructor; Set.equals ignores this
		// difference.
		this.beaconRegions = new TreeSet<BeaconRegion>( beaconRegions );
	}

	public Set<BeaconRegion> getBeaconRegions() {
		return beaconRegions;
	}

	@Override
	public boolean equals(Object o) {
		if ( this == o )
			return true;
		if ( !(o instanceof MonitoredRegions) )
			return false;

		MonitoredRegions that = (MonitoredRegions) o;

		return this.beaconRegions != null ? this.beaconRegions.equals( that.beaconRegions ) : that.beaconRegions == null;
	}

	@Override
	public int hashCode() {
		return this.beaconRegions != null ? this.beaconRegions.hashCode() : 0;
	}

	@Override
	public String toString() {
		return "MonitoredRegions [beaconRegions=" + beaconRegions + "]";
	}

}

package com.dranotia.android;

import java.util.List;

// Use this "subscriber" interface when ranging for beacons
public interface MistRangeNotifier {

    /**
     * Called with the beacons ranged in the given region.
     */
    void didRangeBeaconsInRegion(List<MSTBeacon> beacons, MSTBeaconRegion region);

}

/*
 * Declares one callback that hands implementers a list of MSTBeacon objects together with an
 * MSTBeaconRegion.
 */
package com.dranotia.android;

import java.util.List;

public interface MistVirtualBeaconListener {

	public void setRangeBeacons (List<MSTBeacon> beacons, MSTBeaconRegion virtualRegion);
}

/*
 * Wraps an existing categorized scan, sharing its lists through the shallow copy constructor. It
 * adds two id collections supplied by the caller, which the getters return as given and toString
 * includes.
 */
package com.galtanor.obfuscated;

import java.util.Collection;
import java.util.Set;

public class CategorizedRadioScanForNegInfo extends CategorizedRadioScan {
  private final Collection<BeaconIdentifier> radioIdsRecentlySeen;
  private final Set<BeaconIdentifier> radioIdsNeverSeen;

  public CategorizedRadioScanForNegInfo(final CategorizedRadioScan categorizedRadioScan, final Collection<BeaconIdentifier> radioIdsRecentlySeen,
      final Set<BeaconIdentifier> radioIdsNeverSeen) {
    super(categorizedRadioScan);
    // Both collections are kept by reference, not copied.
    this.radioIdsRecentlySeen = radioIdsRecentlySeen;
    this.radioIdsNeverSeen = radioIdsNeverSeen;
  }

  public Collection<BeaconIdentifier> getRadioIdsRecentlySeen() {
    return radioIdsRecentlySeen;
  }

  public Set<BeaconIdentifier> getRadioIdsNeverSeen() {
    return radioIdsNeverSeen;
  }

  @Override
  public String toString() {
    return "CategorizedRadioScanForNegInfo{" + "radioIdsRecentlySeen=" + radioIdsRecentlySeen + ", radioIdsNeverSeen=" + radioIdsNeverSeen + "} "
        + super.toString();
  }
}

/*
 * Mapping that passes an id through unchanged when the container holds it and drops it otherwise,
 * so both directions give the same answer.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.List;

public class RadioIdFilter implements RadioIdMapping {

  private final QuantityContainer filter;

  public RadioIdFilter(final QuantityContainer qc) {
    this.filter = qc;
  }

  @Override
  public BeaconIdentifier map(final BeaconIdentifier id) {
    return !filter.containsBeacon(id) ? null : id;
  }

  @Override
  public List<BeaconIdentifier> getMappedRadioIds() {
    return getRadioIds();
  }

  @Override
  public List<BeaconIdentifier> mapRadioIds(final List<BeaconIdentifier> radioIds) {
    final List<BeaconIdentifier> result = new ArrayList<BeaconIdentifier>(radioIds);
    // Keeps the input list's order and any duplicates, removing only ids absent from the
    // container's id collection.
    result.retainAll(filter.getBeaconIds());
    return result;
  }

  public List<BeaconIdentifier> getRadioIds() {
    return filter.toList();
  }

  @Override
  public List<BeaconIdentifier> unmapRadioIds(final List<BeaconIdentifier> bidMac) {
    // A pass-through filter is its own inverse, so unmapping reuses mapRadioIds.
    return mapRadioIds(bidMac);
  }

}

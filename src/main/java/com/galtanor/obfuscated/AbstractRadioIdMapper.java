/*
 * Builds a two-way table once, from a QuantityContainer, between ids chosen by the subclass's
 * mapRadioId and the container's own ids. Single and list lookups in both directions are then
 * served from that table. The table is filled in the constructor and only read afterwards. The
 * list methods drop any id that has no entry instead of putting null in its place.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractRadioIdMapper implements RadioIdMapping {

  /**
   * Keys are mapRadioId results; values are the container ids they came from.
   */
  private final BidirectionalMap<BeaconIdentifier, BeaconIdentifier> mappings;

  public AbstractRadioIdMapper(final QuantityContainer quantityContainer) {
    // mapRadioId runs here, inside the superclass constructor, so an override cannot rely on its
    // subclass's own fields being set yet.
    mappings = buildMapping(quantityContainer);
  }

  private BidirectionalMap<BeaconIdentifier, BeaconIdentifier> buildMapping(final QuantityContainer quantityContainer) {
    final BidirectionalMap<BeaconIdentifier, BeaconIdentifier> result = new HashBidirectionalMap<BeaconIdentifier, BeaconIdentifier>();

    for (final BeaconIdentifier radioId : quantityContainer.getBeaconIds()) {
      final BeaconIdentifier mappedId = mapRadioId(radioId, quantityContainer);
      // A null result leaves that container id out of the table.
      if (mappedId != null) {
        result.put(mappedId, radioId);
      }
    }

    return result;
  }

  abstract BeaconIdentifier mapRadioId(final BeaconIdentifier radioId, final QuantityContainer quantityContainer);

  @Override
  public BeaconIdentifier map(final BeaconIdentifier radioId) {
    return mappings.get(radioId);
  }

  @Override
  public List<BeaconIdentifier> getMappedRadioIds() {
    return new ArrayList<BeaconIdentifier>(mappings.keySet());
  }

  @Override
  public List<BeaconIdentifier> mapRadioIds(final List<BeaconIdentifier> radioIds) {
    final List<BeaconIdentifier> result = new ArrayList<BeaconIdentifier>();
    for (final BeaconIdentifier radioId : radioIds) {
      final BeaconIdentifier mappedRadioId = map(radioId);
      if (mappedRadioId != null) {
        result.add(mappedRadioId);
      }
    }
    return result;
  }

  public BeaconIdentifier unmap(final BeaconIdentifier radioId) {
    // Reverse lookup: finds the key whose value is the argument, or null when none is.
    return mappings.inverse().get(radioId);
  }

  @Override
  public List<BeaconIdentifier> unmapRadioIds(final List<BeaconIdentifier> radioIds) {
    final List<BeaconIdentifier> result = new ArrayList<BeaconIdentifier>();
    for (final BeaconIdentifier radioId : radioIds) {
      final BeaconIdentifier unmappedId = unmap(radioId);
      if (unmappedId != null) {
        result.add(unmappedId);
      }
    }
    return result;
  }

}

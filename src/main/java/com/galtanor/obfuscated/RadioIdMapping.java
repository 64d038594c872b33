/*
 * Contract for translating beacon ids singly or in lists, forward and back, and for listing the
 * ids that have a mapping.
 */
package com.galtanor.obfuscated;

import java.util.List;

public interface RadioIdMapping {

  BeaconIdentifier map(BeaconIdentifier radioMac);

  List<BeaconIdentifier> getMappedRadioIds();

  List<BeaconIdentifier> mapRadioIds(List<BeaconIdentifier> radioIds);

  List<BeaconIdentifier> unmapRadioIds(List<BeaconIdentifier> radioIds);

}

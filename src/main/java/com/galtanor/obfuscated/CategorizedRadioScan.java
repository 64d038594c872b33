/*
 * Splits one scan's detections by radio type into four lists: 2.4 GHz Wi-Fi, 5 GHz Wi-Fi, iBeacon,
 * and a generic BLE list that also takes SL-generic and Senion beacons. It answers size, threshold
 * and id questions over those lists. The main constructor does the splitting and throws if any
 * detection falls into none of the lists. The copy constructor shares every list and set with its
 * source. The rejected-id set is carried along unchanged and feeds only getRelevantRadioIds and
 * toString.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A radio scan split into categories by radio type. */
public class CategorizedRadioScan {

  public final long timestamp;
  public final Set<BeaconIdentifier> rejectedRadioIds;
  public final List<Detection> wifi2p4GHzMeasurements;
  public final List<Detection> wifi5GHzMeasurements;
  public final List<Detection> ibeaconBleMeasurements;
  public final List<Detection> genericBleMeasurements;
  /**
   * Threshold that each hasEnough check must exceed, not just reach.
   */
  public final int minNrRadioMeasurementsInScan;

  public CategorizedRadioScan(final long timestamp, final List<? extends Detection> measurements, final Set<BeaconIdentifier> rejectedRadioIds,
      final int minNrRadioMeasurementsInScan) {
    this.timestamp = timestamp;
    // Stored by reference; the caller's set is not copied.
    this.rejectedRadioIds = rejectedRadioIds;
    this.wifi2p4GHzMeasurements = filterByType(measurements, QuantityType.WIFI_2p4GHz);
    this.wifi5GHzMeasurements = filterByType(measurements, QuantityType.WIFI_5GHz);
    this.ibeaconBleMeasurements = filterByType(measurements, QuantityType.BLE_IBEACON);
    this.genericBleMeasurements = filterByType(measurements, QuantityType.BLE_GENERIC);
    // Appended onto the BLE_GENERIC list just built, so generic BLE entries come in type order:
    // generic, then SL-generic, then Senion.
    this.genericBleMeasurements.addAll(filterByType(measurements, QuantityType.BLE_SLGENERIC));
    this.genericBleMeasurements.addAll(filterByType(measurements, QuantityType.BLE_SENIONBEACON));
    this.minNrRadioMeasurementsInScan = minNrRadioMeasurementsInScan;
    // Each handled type lands in exactly one list, so the sum falls short only when a detection
    // has some other type. For example, five detections with one of an unlisted type give size 4
    // and reach the throw.
    if (size() != measurements.size()) {
      throw new RuntimeException("Not all radio measurements are handled!");
    }
  }

  /** Shallow copy */
  public CategorizedRadioScan(final CategorizedRadioScan other) {
    // Lists are shared, not copied, so adding to a list through either object shows in both.
    this.timestamp = other.timestamp;
    this.rejectedRadioIds = other.rejectedRadioIds;
    this.wifi2p4GHzMeasurements = other.wifi2p4GHzMeasurements;
    this.wifi5GHzMeasurements = other.wifi5GHzMeasurements;
    this.ibeaconBleMeasurements = other.ibeaconBleMeasurements;
    this.genericBleMeasurements = other.genericBleMeasurements;
    this.minNrRadioMeasurementsInScan = other.minNrRadioMeasurementsInScan;
  }

  private static List<Detection> filterByType(final List<? extends Detection> measurements, final QuantityType type) {
    final List<Detection> result = new ArrayList<Detection>();
    for (final Detection m : measurements) {
      // Keeps input order within each type.
      if (m.getRadioType().equals(type)) {
        result.add(m);
      }
    }
    return result;
  }

  /**
   * Each entry is the signal strength that getFrequency gives, in input order.
   */
  public static double[] toStrengths(final List<? extends Detection> measurements) {
    final double[] valArray = new double[measurements.size()];
    int j = 0;
    for (final Detection m : measurements) {
      valArray[j] = m.getFrequency();
      j++;
    }
    return valArray;
  }

  private static Set<BeaconIdentifier> collectIds(final List<? extends Detection> measurements) {
    // Insertion-ordered set: an id repeated within one list collapses to its first occurrence, in
    // scan order.
    final Set<BeaconIdentifier> ids = new LinkedHashSet<BeaconIdentifier>();
    for (final Detection m : measurements) {
      ids.add(m.getIdentity());
    }
    return ids;
  }

  public List<Detection> getGenericBleMeasurements() {
    return genericBleMeasurements;
  }

  public int size() {
    return wifi2p4GHzMeasurements.size() + wifi5GHzMeasurements.size() + genericBleMeasurements.size() + ibeaconBleMeasurements.size();
  }

  public boolean isEmpty() {
    return size() == 0;
  }

  public Set<BeaconIdentifier> getRejectedRadioIds() {
    return rejectedRadioIds;
  }

  public Set<BeaconIdentifier> getRelevantRadioIds() {
    // Merges the ids RadioMap.extractValidPoints returns for both BLE lists with the rejected ids
    // that pass RadioMap.filterValidPoints. Wi-Fi detections are not consulted, and the resulting
    // HashSet has no order.
    final Set<BeaconIdentifier> genericRadioIds = new HashSet<BeaconIdentifier>(RadioMap.extractValidPoints(genericBleMeasurements));
    final Set<BeaconIdentifier> relevantRadioIds = new HashSet<BeaconIdentifier>(genericRadioIds);
    final Set<BeaconIdentifier> ibeaconRadioIds = new HashSet<BeaconIdentifier>(RadioMap.extractValidPoints(ibeaconBleMeasurements));
    relevantRadioIds.addAll(ibeaconRadioIds);
    final Set<BeaconIdentifier> unfilteredRadioIds = getRejectedRadioIds();
    final Set<BeaconIdentifier> filteredRadioIds = new HashSet<BeaconIdentifier>(RadioMap.filterValidPoints(unfilteredRadioIds));
    relevantRadioIds.addAll(filteredRadioIds);
    return relevantRadioIds;
  }

  public boolean hasEnoughMeasurements() {
    // True when any single category passes the threshold on its own. Counts are not pooled, so
    // with a threshold of 3, three Wi-Fi and three BLE detections give false.
    return hasEnoughWifi2p4GHz() || hasEnoughWifi5GHz() || hasEnoughGenericBle() || hasEnoughIbeacon();
  }

  public boolean hasEnoughWifi2p4GHz() {
    // Strictly greater: a threshold of 3 needs at least 4 detections.
    return wifi2p4GHzMeasurements.size() > minNrRadioMeasurementsInScan;
  }

  public boolean hasEnoughWifi5GHz() {
    return wifi5GHzMeasurements.size() > minNrRadioMeasurementsInScan;
  }

  public boolean hasEnoughGenericBle() {
    return genericBleMeasurements.size() > minNrRadioMeasurementsInScan;
  }

  public boolean hasEnoughIbeacon() {
    return ibeaconBleMeasurements.size() > minNrRadioMeasurementsInScan;
  }

  public List<BeaconIdentifier> getAllRadioIds() {
    // Ids are de-duplicated only within each category, so an id present in two categories appears
    // twice. Order is 2.4 GHz, 5 GHz, generic BLE, then iBeacon.
    final List<BeaconIdentifier> ids = new ArrayList<BeaconIdentifier>();
    ids.addAll(collectIds(wifi2p4GHzMeasurements));
    ids.addAll(collectIds(wifi5GHzMeasurements));
    ids.addAll(collectIds(genericBleMeasurements));
    ids.addAll(collectIds(ibeaconBleMeasurements));
    return ids;
  }

  @Override
  public String toString() {
    // Calls hasEnoughMeasurements and prints every detection list in full.
    return "CategorizedRadioScan{" + "size= " + size() + ", rejectedRadioIds.size= " + rejectedRadioIds.size() + ", minNrRadioMeasurementsInScan="
        + minNrRadioMeasurementsInScan + ", isNumberOfRadioMeasurementsEnoughForFilterUpdate=" + hasEnoughMeasurements() + ", wifi2p4GHzMeasurements="
        + wifi2p4GHzMeasurements + ", wifi5GHzMeasurements=" + wifi5GHzMeasurements + ", genericBleMeasurements=" + genericBleMeasurements
        + ", ibeaconBleMeasurements=" + ibeaconBleMeasurements + '}';
  }
}

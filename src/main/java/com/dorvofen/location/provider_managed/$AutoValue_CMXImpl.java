/*
 * Holds one configuration of five values: a confidence factor, a venue identifier, a map from
 * string keys to integer floor ids, and two time limits. The constructor requires venueGuid and
 * floorIdMapping to be non-null, which equals and hashCode rely on when they call methods on them.
 * Doubles are compared and hashed by bit pattern so the two methods agree, NaN included.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.Json;

import java.util.Map;

abstract class $AutoValue_CMXImpl extends CMXImpl {

  private final double confidenceFactor;

  private final String venueGuid;

  private final Map<String, Integer> floorIdMapping;

  private final double minimalStationaryTime;

  private final double maximumLingeringTime;

  $AutoValue_CMXImpl(
      double confidenceFactor,
      String venueGuid,
      Map<String, Integer> floorIdMapping,
      double minimalStationaryTime,
      double maximumLingeringTime) {
    // The three doubles are stored without range checks; negative, NaN or infinite values are
    // accepted.
    this.confidenceFactor = confidenceFactor;
    if (venueGuid == null) {
      throw new NullPointerException("Null venueGuid");
    }
    this.venueGuid = venueGuid;
    // The map is kept by reference, so later changes by its owner show through floorIdMapping()
    // and change equals and hashCode; an empty map is allowed.
    if (floorIdMapping == null) {
      throw new NullPointerException("Null floorIdMapping");
    }
    this.floorIdMapping = floorIdMapping;
    this.minimalStationaryTime = minimalStationaryTime;
    this.maximumLingeringTime = maximumLingeringTime;
  }

  @Override
  @Json(name = "confidenceFactor")
  public double confidenceFactor() {
    return confidenceFactor;
  }

  @Override
  @Json(name = "venueGuid")
  public String venueGuid() {
    return venueGuid;
  }

  /**
   * The JSON name spells ID in capitals while the accessor uses Id.
   */
  @Override
  @Json(name = "floorIDMapping")
  public Map<String, Integer> floorIdMapping() {
    return floorIdMapping;
  }

  @Override
  @Json(name = "minimalStationaryTime")
  public double minimalStationaryTime() {
    return minimalStationaryTime;
  }

  @Override
  @Json(name = "maximumLingeringTime")
  public double maximumLingeringTime() {
    return maximumLingeringTime;
  }

  @Override
  public String toString() {
    return "CMXImpl{"
        + "confidenceFactor=" + confidenceFactor + ", "
        + "venueGuid=" + venueGuid + ", "
        + "floorIdMapping=" + floorIdMapping + ", "
        + "minimalStationaryTime=" + minimalStationaryTime + ", "
        + "maximumLingeringTime=" + maximumLingeringTime
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CMXImpl) {
      CMXImpl that = (CMXImpl) o;
      // Map equality ignores insertion order, so the same key and value pairs in any order compare
      // equal, and Map.hashCode likewise doesn't depend on order.
      return (Double.doubleToLongBits(this.confidenceFactor) == Double.doubleToLongBits(that.confidenceFactor()))
           && (this.venueGuid.equals(that.venueGuid()))
           && (this.floorIdMapping.equals(that.floorIdMapping()))
           && (Double.doubleToLongBits(this.minimalStationaryTime) == Double.doubleToLongBits(that.minimalStationaryTime()))
           && (Double.doubleToLongBits(this.maximumLingeringTime) == Double.doubleToLongBits(that.maximumLingeringTime()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (Double.doubleToLongBits(this.confidenceFactor) >>> 32) ^ Double.doubleToLongBits(this.confidenceFactor);
    h$ *= 1000003;
    h$ ^= this.venueGuid.hashCode();
    h$ *= 1000003;
    h$ ^= this.floorIdMapping.hashCode();
    h$ *= 1000003;
    h$ ^= (Double.doubleToLongBits(this.minimalStationaryTime) >>> 32) ^ Double.doubleToLongBits(this.minimalStationaryTime);
    h$ *= 1000003;
    h$ ^= (Double.doubleToLongBits(this.maximumLingeringTime) >>> 32) ^ Double.doubleToLongBits(this.maximumLingeringTime);
    return h$;
  }

}

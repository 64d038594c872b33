/*
 * Holds a confidence factor and an acceptance radius as doubles, customerId and mapKey strings,
 * and a String-to-Long floorIdMapping. The constructor requires both strings and the map to be
 * non-null and stores them as given. The doubles are compared and hashed by bit pattern, and the
 * other three values through their own equals and hashCode.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.Json;

import java.util.Map;

abstract class $AutoValue_SenionImpl extends SenionImpl {

  private final double confidenceFactor;
  private final double acceptanceRadius;
  private final String customerId;
  private final String mapKey;
  /**
   * Under JSON this map uses the key floorIDMapping, set on its accessor, not the Java field name.
   */
  private final Map<String, Long> floorIdMapping;

  $AutoValue_SenionImpl(
      double confidenceFactor,
      double acceptanceRadius,
      String customerId,
      String mapKey,
      Map<String, Long> floorIdMapping) {
    // Neither double is range-checked, so negatives, zero and NaN are all accepted as passed.
    this.confidenceFactor = confidenceFactor;
    this.acceptanceRadius = acceptanceRadius;
    if (customerId == null) {
      throw new NullPointerException("Null customerId");
    }
    this.customerId = customerId;
    if (mapKey == null) {
      throw new NullPointerException("Null mapKey");
    }
    this.mapKey = mapKey;
    if (floorIdMapping == null) {
      throw new NullPointerException("Null floorIdMapping");
    }
    this.floorIdMapping = floorIdMapping;
  }

  @Override
  @Json(name = "confidenceFactor")
  public double confidenceFactor() {
    return confidenceFactor;
  }

  @Override
  @Json(name = "acceptanceRadius")
  public double acceptanceRadius() {
    return acceptanceRadius;
  }

  @Override
  @Json(name = "customerId")
  public String customerId() {
    return customerId;
  }

  @Override
  @Json(name = "mapKey")
  public String mapKey() {
    return mapKey;
  }

  @Override
  @Json(name = "floorIDMapping")
  public Map<String, Long> floorIdMapping() {
    return floorIdMapping;
  }

  @Override
  public String toString() {
    return "SenionImpl{"
        + "confidenceFactor=" + confidenceFactor + ", "
        + "acceptanceRadius=" + acceptanceRadius + ", "
        + "customerId=" + customerId + ", "
        + "mapKey=" + mapKey + ", "
        + "floorIdMapping=" + floorIdMapping
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SenionImpl) {
      SenionImpl that = (SenionImpl) o;
      // The doubles are compared first by bits, then customerId and mapKey by case-sensitive
      // String.equals, then the map by Map.equals; any mismatch ends the check early.
      return (Double.doubleToLongBits(this.confidenceFactor) == Double.doubleToLongBits(that.confidenceFactor()))
           && (Double.doubleToLongBits(this.acceptanceRadius) == Double.doubleToLongBits(that.acceptanceRadius()))
           && (this.customerId.equals(that.customerId()))
           && (this.mapKey.equals(that.mapKey()))
           && (this.floorIdMapping.equals(that.floorIdMapping()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // An acceptanceRadius of 2.0 has bits 0x4000000000000000, which folds to 0x40000000 xor 0 =
    // 0x40000000 before being mixed in.
    h ^= (int) ((Double.doubleToLongBits(this.confidenceFactor) >>> 32) ^ Double.doubleToLongBits(this.confidenceFactor));
    h *= 1000003;
    h ^= (int) ((Double.doubleToLongBits(this.acceptanceRadius) >>> 32) ^ Double.doubleToLongBits(this.acceptanceRadius));
    h *= 1000003;
    h ^= this.customerId.hashCode();
    h *= 1000003;
    h ^= this.mapKey.hashCode();
    h *= 1000003;
    h ^= this.floorIdMapping.hashCode();
    return h;
  }
}

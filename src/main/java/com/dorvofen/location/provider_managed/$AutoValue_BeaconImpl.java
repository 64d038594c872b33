/*
 * Holds one beacon's settings, two required strings and seven numeric thresholds, set once in the
 * constructor and read back through accessors whose @Json annotations give the JSON names. The
 * constructor's null checks let equals, hashCode and toString use description and uuid without
 * guarding. equals and hashCode read the same nine fields, so equal objects always share a hash.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.Json;

abstract class $AutoValue_BeaconImpl extends BeaconImpl {

  private final String description;

  private final String uuid;

  private final int beaconPortalPowerNearby;

  private final int beaconPortalPowerDelta;

  private final int minBeaconPower;

  private final int maxBeaconPowerStdDev;

  private final double minBeaconSamplesPerSecond;

  private final double maxBeaconSampleBad;

  private final int attenuation;

  $AutoValue_BeaconImpl(
      String description,
      String uuid,
      int beaconPortalPowerNearby,
      int beaconPortalPowerDelta,
      int minBeaconPower,
      int maxBeaconPowerStdDev,
      double minBeaconSamplesPerSecond,
      double maxBeaconSampleBad,
      int attenuation) {
    // Nulls fail fast with a NullPointerException naming the field; later methods depend on
    // description and uuid never being null. The numeric parameters accept any value, including
    // zero and negatives, with no range checks.
    if (description == null) {
      throw new NullPointerException("Null description");
    }
    this.description = description;
    if (uuid == null) {
      throw new NullPointerException("Null uuid");
    }
    this.uuid = uuid;
    this.beaconPortalPowerNearby = beaconPortalPowerNearby;
    this.beaconPortalPowerDelta = beaconPortalPowerDelta;
    this.minBeaconPower = minBeaconPower;
    this.maxBeaconPowerStdDev = maxBeaconPowerStdDev;
    this.minBeaconSamplesPerSecond = minBeaconSamplesPerSecond;
    this.maxBeaconSampleBad = maxBeaconSampleBad;
    this.attenuation = attenuation;
  }

  @Override
  @Json(name = "description")
  public String description() {
    return description;
  }

  @Override
  @Json(name = "uuid")
  public String uuid() {
    return uuid;
  }

  @Override
  @Json(name = "beaconPortalPowerNearby")
  public int beaconPortalPowerNearby() {
    return beaconPortalPowerNearby;
  }

  @Override
  @Json(name = "beaconPortalPowerDelta")
  public int beaconPortalPowerDelta() {
    return beaconPortalPowerDelta;
  }

  @Override
  @Json(name = "minBeaconPower")
  public int minBeaconPower() {
    return minBeaconPower;
  }

  @Override
  @Json(name = "maxBeaconPowerStdDev")
  public int maxBeaconPowerStdDev() {
    return maxBeaconPowerStdDev;
  }

  @Override
  @Json(name = "minBeaconSamplesPerSecond")
  public double minBeaconSamplesPerSecond() {
    return minBeaconSamplesPerSecond;
  }

  @Override
  @Json(name = "maxBeaconSampleBad")
  public double maxBeaconSampleBad() {
    return maxBeaconSampleBad;
  }

  @Override
  @Json(name = "attenuation")
  public int attenuation() {
    return attenuation;
  }

  @Override
  public String toString() {
    return "BeaconImpl{"
        + "description=" + description + ", "
        + "uuid=" + uuid + ", "
        + "beaconPortalPowerNearby=" + beaconPortalPowerNearby + ", "
        + "beaconPortalPowerDelta=" + beaconPortalPowerDelta + ", "
        + "minBeaconPower=" + minBeaconPower + ", "
        + "maxBeaconPowerStdDev=" + maxBeaconPowerStdDev + ", "
        + "minBeaconSamplesPerSecond=" + minBeaconSamplesPerSecond + ", "
        + "maxBeaconSampleBad=" + maxBeaconSampleBad + ", "
        + "attenuation=" + attenuation
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any BeaconImpl qualifies, not only this class, and the other object's values are read
    // through its accessors, so a different subclass compares by what it reports.
    if (o instanceof BeaconImpl) {
      BeaconImpl that = (BeaconImpl) o;
      // Doubles are compared by bit pattern rather than ==, so two NaN values count as equal and
      // 0.0 differs from -0.0, matching how hashCode hashes them.
      return (this.description.equals(that.description()))
           && (this.uuid.equals(that.uuid()))
           && (this.beaconPortalPowerNearby == that.beaconPortalPowerNearby())
           && (this.beaconPortalPowerDelta == that.beaconPortalPowerDelta())
           && (this.minBeaconPower == that.minBeaconPower())
           && (this.maxBeaconPowerStdDev == that.maxBeaconPowerStdDev())
           && (Double.doubleToLongBits(this.minBeaconSamplesPerSecond) == Double.doubleToLongBits(that.minBeaconSamplesPerSecond()))
           && (Double.doubleToLongBits(this.maxBeaconSampleBad) == Double.doubleToLongBits(that.maxBeaconSampleBad()))
           && (this.attenuation == that.attenuation());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs the field in; int overflow
    // wraps silently. Multiplying before each field makes order matter, so swapping two int values
    // changes the hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.description.hashCode();
    h$ *= 1000003;
    h$ ^= this.uuid.hashCode();
    h$ *= 1000003;
    h$ ^= this.beaconPortalPowerNearby;
    h$ *= 1000003;
    h$ ^= this.beaconPortalPowerDelta;
    h$ *= 1000003;
    h$ ^= this.minBeaconPower;
    h$ *= 1000003;
    h$ ^= this.maxBeaconPowerStdDev;
    h$ *= 1000003;
    // A double is folded by XORing the high 32 bits of its bit pattern into the low 32; ^= with a
    // long keeps only the low 32 bits. For 1.0 the bits 0x3FF0000000000000 fold to 0x3FF00000.
    h$ ^= (Double.doubleToLongBits(this.minBeaconSamplesPerSecond) >>> 32) ^ Double.doubleToLongBits(this.minBeaconSamplesPerSecond);
    h$ *= 1000003;
    h$ ^= (Double.doubleToLongBits(this.maxBeaconSampleBad) >>> 32) ^ Double.doubleToLongBits(this.maxBeaconSampleBad);
    h$ *= 1000003;
    h$ ^= this.attenuation;
    return h$;
  }

}

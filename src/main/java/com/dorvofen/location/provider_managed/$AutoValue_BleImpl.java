/*
 * Wraps a single double, confidenceFactor, as an immutable value whose accessor, toString, equals
 * and hashCode all rest on that one field.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.Json;

abstract class $AutoValue_BleImpl extends BleImpl {

  private final double confidenceFactor;

  $AutoValue_BleImpl(
      double confidenceFactor) {
    this.confidenceFactor = confidenceFactor;
  }

  @Override
  @Json(name = "confidenceFactor")
  public double confidenceFactor() {
    return confidenceFactor;
  }

  @Override
  public String toString() {
    return "BleImpl{"
        + "confidenceFactor=" + confidenceFactor
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BleImpl) {
      BleImpl that = (BleImpl) o;
      return (Double.doubleToLongBits(this.confidenceFactor) == Double.doubleToLongBits(that.confidenceFactor()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // With confidenceFactor 1.0 the folded bits are 0x3FF00000, and since 1 * 1000003 is 0xF4243,
    // which shares no set bits with it, the hash is 0x3FFF4243.
    h$ ^= (Double.doubleToLongBits(this.confidenceFactor) >>> 32) ^ Double.doubleToLongBits(this.confidenceFactor);
    return h$;
  }

}

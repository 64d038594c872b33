/*
 * Groups a double confidence factor, a mobileSdkKey string, a list of VbleFloorImpl floors and an
 * int type. mobileSdkKey and floors must be non-null, and the list is kept as passed. Equality and
 * hashing pass the list through to each floor's equals and hashCode, so two values are equal only
 * when their floors match pair by pair in the same order.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.Json;

import java.util.List;

abstract class $AutoValue_VbleImpl extends VbleImpl {

  private final double confidenceFactor;
  private final String mobileSdkKey;
  private final List<VbleFloorImpl> floors;
  private final int type;

  $AutoValue_VbleImpl(
      double confidenceFactor,
      String mobileSdkKey,
      List<VbleFloorImpl> floors,
      int type) {
    // Neither confidenceFactor nor type is checked, so any double, including NaN, and any int are
    // stored as given.
    this.confidenceFactor = confidenceFactor;
    if (mobileSdkKey == null) {
      throw new NullPointerException("Null mobileSdkKey");
    }
    this.mobileSdkKey = mobileSdkKey;
    // The list may be empty; an empty list equals any other empty list, and List.hashCode gives 1
    // for it.
    if (floors == null) {
      throw new NullPointerException("Null floors");
    }
    this.floors = floors;
    this.type = type;
  }

  @Override
  @Json(name = "confidenceFactor")
  public double confidenceFactor() {
    return confidenceFactor;
  }

  @Override
  @Json(name = "mobileSdkKey")
  public String mobileSdkKey() {
    return mobileSdkKey;
  }

  @Override
  @Json(name = "floors")
  public List<VbleFloorImpl> floors() {
    return floors;
  }

  @Override
  @Json(name = "type")
  public int type() {
    return type;
  }

  @Override
  public String toString() {
    return "VbleImpl{"
        + "confidenceFactor=" + confidenceFactor + ", "
        + "mobileSdkKey=" + mobileSdkKey + ", "
        + "floors=" + floors + ", "
        + "type=" + type
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof VbleImpl) {
      VbleImpl that = (VbleImpl) o;
      // List.equals is order-sensitive, so the same floors in another order make the two values
      // unequal.
      return (Double.doubleToLongBits(this.confidenceFactor) == Double.doubleToLongBits(that.confidenceFactor()))
           && (this.mobileSdkKey.equals(that.mobileSdkKey()))
           && (this.floors.equals(that.floors()))
           && (this.type == that.type());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // A confidenceFactor of 1.0 folds to 0x3FF00000, its high word xored with a zero low word.
    h ^= (int) ((Double.doubleToLongBits(this.confidenceFactor) >>> 32) ^ Double.doubleToLongBits(this.confidenceFactor));
    h *= 1000003;
    h ^= this.mobileSdkKey.hashCode();
    h *= 1000003;
    h ^= this.floors.hashCode();
    h *= 1000003;
    h ^= this.type;
    return h;
  }
}

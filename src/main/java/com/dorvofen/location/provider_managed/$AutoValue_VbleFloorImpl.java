/*
 * One floor entry: a String id, an int maasId and two corner maps, upperLeft and lowerRight. id
 * and both maps must be non-null, while maasId is a plain int with no check, so zero or negative
 * values are kept. Equality and hashing cover all four values in declaration order.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.Json;

import java.util.Map;

abstract class $AutoValue_VbleFloorImpl extends VbleFloorImpl {

  private final String id;
  private final int maasId;
  private final Map<String, Double> upperLeft;
  private final Map<String, Double> lowerRight;

  /**
   * upperLeft comes before lowerRight and both have the same type, so swapping the two still
   * compiles.
   */
  $AutoValue_VbleFloorImpl(
      String id,
      int maasId,
      Map<String, Double> upperLeft,
      Map<String, Double> lowerRight) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    this.maasId = maasId;
    if (upperLeft == null) {
      throw new NullPointerException("Null upperLeft");
    }
    this.upperLeft = upperLeft;
    if (lowerRight == null) {
      throw new NullPointerException("Null lowerRight");
    }
    this.lowerRight = lowerRight;
  }

  @Override
  @Json(name = "id")
  public String id() {
    return id;
  }

  @Override
  @Json(name = "maasId")
  public int maasId() {
    return maasId;
  }

  @Override
  @Json(name = "upperLeft")
  public Map<String, Double> upperLeft() {
    return upperLeft;
  }

  @Override
  @Json(name = "lowerRight")
  public Map<String, Double> lowerRight() {
    return lowerRight;
  }

  @Override
  public String toString() {
    return "VbleFloorImpl{"
        + "id=" + id + ", "
        + "maasId=" + maasId + ", "
        + "upperLeft=" + upperLeft + ", "
        + "lowerRight=" + lowerRight
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof VbleFloorImpl) {
      VbleFloorImpl that = (VbleFloorImpl) o;
      // id is compared with case-sensitive String.equals, maasId with ==, and the maps by
      // Map.equals, which ignores iteration order.
      return (this.id.equals(that.id()))
           && (this.maasId == that.maasId())
           && (this.upperLeft.equals(that.upperLeft()))
           && (this.lowerRight.equals(that.lowerRight()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The int maasId is xored in directly, so its hash share is just its value after the running
    // multiply.
    int h = 1;
    h *= 1000003;
    h ^= this.id.hashCode();
    h *= 1000003;
    h ^= this.maasId;
    h *= 1000003;
    h ^= this.upperLeft.hashCode();
    h *= 1000003;
    h ^= this.lowerRight.hashCode();
    return h;
  }
}

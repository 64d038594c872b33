/*
 * Holds four corner points, bottomLeft, topRight, bottomRight and topLeft, each a Map from String
 * to Double, and all four must be non-null. The accessors return the stored maps with matching
 * Moshi @Json names, and equals, hashCode and toString combine the four in that same order.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.Json;

import java.util.Map;

abstract class $AutoValue_ReferencePointsImpl extends ReferencePointsImpl {

  private final Map<String, Double> bottomLeft;
  private final Map<String, Double> topRight;
  private final Map<String, Double> bottomRight;
  private final Map<String, Double> topLeft;

  /**
   * The parameter order is bottomLeft, topRight, bottomRight, topLeft, not a clockwise or row
   * order; all four have the same type, so a swap compiles unnoticed.
   */
  $AutoValue_ReferencePointsImpl(
      Map<String, Double> bottomLeft,
      Map<String, Double> topRight,
      Map<String, Double> bottomRight,
      Map<String, Double> topLeft) {
    // Each map is checked just before it is assigned, and the exception message names the missing
    // corner; the maps are stored without copying.
    if (bottomLeft == null) {
      throw new NullPointerException("Null bottomLeft");
    }
    this.bottomLeft = bottomLeft;
    if (topRight == null) {
      throw new NullPointerException("Null topRight");
    }
    this.topRight = topRight;
    if (bottomRight == null) {
      throw new NullPointerException("Null bottomRight");
    }
    this.bottomRight = bottomRight;
    if (topLeft == null) {
      throw new NullPointerException("Null topLeft");
    }
    this.topLeft = topLeft;
  }

  @Override
  @Json(name = "bottomLeft")
  public Map<String, Double> bottomLeft() {
    return bottomLeft;
  }

  @Override
  @Json(name = "topRight")
  public Map<String, Double> topRight() {
    return topRight;
  }

  @Override
  @Json(name = "bottomRight")
  public Map<String, Double> bottomRight() {
    return bottomRight;
  }

  @Override
  @Json(name = "topLeft")
  public Map<String, Double> topLeft() {
    return topLeft;
  }

  @Override
  public String toString() {
    return "ReferencePointsImpl{"
        + "bottomLeft=" + bottomLeft + ", "
        + "topRight=" + topRight + ", "
        + "bottomRight=" + bottomRight + ", "
        + "topLeft=" + topLeft
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Map.equals needs the same keys with equal Double values, whatever the map class or iteration
    // order, so maps built in different ways can still compare equal.
    if (o instanceof ReferencePointsImpl) {
      ReferencePointsImpl that = (ReferencePointsImpl) o;
      return (this.bottomLeft.equals(that.bottomLeft()))
           && (this.topRight.equals(that.topRight()))
           && (this.bottomRight.equals(that.bottomRight()))
           && (this.topLeft.equals(that.topLeft()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-xor scheme; Map.hashCode is the sum of the entry
    // hashes, so it too ignores iteration order.
    int h = 1;
    h *= 1000003;
    h ^= this.bottomLeft.hashCode();
    h *= 1000003;
    h ^= this.topRight.hashCode();
    h *= 1000003;
    h ^= this.bottomRight.hashCode();
    h *= 1000003;
    h ^= this.topLeft.hashCode();
    return h;
  }
}

/*
 * Holds one floor's integer id and level plus its reference points, with value equality and
 * hashing over all three.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.Json;

abstract class $AutoValue_FloorImpl extends FloorImpl {

  private final int id;

  private final int level;

  private final ReferencePointsImpl referencePoints;

  $AutoValue_FloorImpl(
      int id,
      int level,
      ReferencePointsImpl referencePoints) {
    // id and level accept any int, including zero and negatives; only referencePoints is checked
    // for null.
    this.id = id;
    this.level = level;
    if (referencePoints == null) {
      throw new NullPointerException("Null referencePoints");
    }
    this.referencePoints = referencePoints;
  }

  @Override
  @Json(name = "id")
  public int id() {
    return id;
  }

  @Override
  @Json(name = "level")
  public int level() {
    return level;
  }

  @Override
  @Json(name = "referencePoints")
  public ReferencePointsImpl referencePoints() {
    return referencePoints;
  }

  @Override
  public String toString() {
    return "FloorImpl{"
        + "id=" + id + ", "
        + "level=" + level + ", "
        + "referencePoints=" + referencePoints
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FloorImpl) {
      FloorImpl that = (FloorImpl) o;
      return (this.id == that.id())
           && (this.level == that.level())
           && (this.referencePoints.equals(that.referencePoints()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With id 0 and level 0 the XORs change nothing, so the second multiply gives 1000003 *
    // 1000003, which overflows int and wraps, before the referencePoints hash is mixed in.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.id;
    h$ *= 1000003;
    h$ ^= this.level;
    h$ *= 1000003;
    h$ ^= this.referencePoints.hashCode();
    return h$;
  }

}

/*
 * Holds a building's identity strings, a platform configuration, its floors and three optional
 * configurations. Five fields are required and checked for null in the constructor; the last three
 * may be null, and every method that touches them handles that case. equals and hashCode cover all
 * eight fields and delegate to the nested objects' own equals and hashCode, so two buildings match
 * only when their floors and configurations match too.
 */
package com.dorvofen.location.provider_managed;

import android.support.annotation.Nullable;

import com.squareup.moshi.Json;

import java.util.List;

abstract class $AutoValue_BuildingImpl extends BuildingImpl {

  private final String buildingId;

  private final String name;

  private final String address;

  private final PlatformConfigurationImpl android;

  private final List<FloorImpl> floors;

  private final SenionImpl senionConfig;

  private final VbleImpl vbleConfig;

  private final CMXImpl cmxConfig;

  $AutoValue_BuildingImpl(
      String buildingId,
      String name,
      String address,
      PlatformConfigurationImpl android,
      List<FloorImpl> floors,
      @Nullable SenionImpl senionConfig,
      @Nullable VbleImpl vbleConfig,
      @Nullable CMXImpl cmxConfig) {
    // Required fields are checked in parameter order, so with both buildingId and name null the
    // exception names buildingId.
    if (buildingId == null) {
      throw new NullPointerException("Null buildingId");
    }
    this.buildingId = buildingId;
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (address == null) {
      throw new NullPointerException("Null address");
    }
    this.address = address;
    if (android == null) {
      throw new NullPointerException("Null android");
    }
    this.android = android;
    if (floors == null) {
      throw new NullPointerException("Null floors");
    }
    // The caller's list is stored by reference, so later changes to it alter floors(), toString,
    // equals and hashCode of this object; an empty list is accepted.
    this.floors = floors;
    // The three configurations are stored without checks; null marks an absent one.
    this.senionConfig = senionConfig;
    this.vbleConfig = vbleConfig;
    this.cmxConfig = cmxConfig;
  }

  /**
   * The JSON name id differs from the accessor name buildingId, as streetAddress does for address
   * below, so JSON keys and accessor names don't always match.
   */
  @Override
  @Json(name = "id")
  public String buildingId() {
    return buildingId;
  }

  @Override
  @Json(name = "name")
  public String name() {
    return name;
  }

  @Override
  @Json(name = "streetAddress")
  public String address() {
    return address;
  }

  @Override
  @Json(name = "android")
  public PlatformConfigurationImpl android() {
    return android;
  }

  @Override
  @Json(name = "floors")
  public List<FloorImpl> floors() {
    return floors;
  }

  @Nullable
  @Override
  @Json(name = "senionConfig")
  public SenionImpl senionConfig() {
    return senionConfig;
  }

  @Nullable
  @Override
  @Json(name = "vbleConfig")
  public VbleImpl vbleConfig() {
    return vbleConfig;
  }

  @Nullable
  @Override
  @Json(name = "cmxConfig")
  public CMXImpl cmxConfig() {
    return cmxConfig;
  }

  @Override
  public String toString() {
    return "BuildingImpl{"
        + "buildingId=" + buildingId + ", "
        + "name=" + name + ", "
        + "address=" + address + ", "
        + "android=" + android + ", "
        + "floors=" + floors + ", "
        + "senionConfig=" + senionConfig + ", "
        + "vbleConfig=" + vbleConfig + ", "
        + "cmxConfig=" + cmxConfig
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BuildingImpl) {
      BuildingImpl that = (BuildingImpl) o;
      // Floors compare element by element in order through List.equals; an optional configuration
      // matches when both sides are null or when this side's equals accepts the other.
      return (this.buildingId.equals(that.buildingId()))
           && (this.name.equals(that.name()))
           && (this.address.equals(that.address()))
           && (this.android.equals(that.android()))
           && (this.floors.equals(that.floors()))
           && ((this.senionConfig == null) ? (that.senionConfig() == null) : this.senionConfig.equals(that.senionConfig()))
           && ((this.vbleConfig == null) ? (that.vbleConfig() == null) : this.vbleConfig.equals(that.vbleConfig()))
           && ((this.cmxConfig == null) ? (that.cmxConfig() == null) : this.cmxConfig.equals(that.cmxConfig()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.buildingId.hashCode();
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.address.hashCode();
    h$ *= 1000003;
    h$ ^= this.android.hashCode();
    h$ *= 1000003;
    h$ ^= this.floors.hashCode();
    h$ *= 1000003;
    // An absent configuration contributes 0, keeping the hash consistent with the null-equals-null
    // rule in equals.
    h$ ^= (this.senionConfig == null) ? 0 : this.senionConfig.hashCode();
    h$ *= 1000003;
    h$ ^= (this.vbleConfig == null) ? 0 : this.vbleConfig.hashCode();
    h$ *= 1000003;
    h$ ^= (this.cmxConfig == null) ? 0 : this.cmxConfig.hashCode();
    return h$;
  }

}

/*
 * Holds a ProfileAttribute: an optional deviceId and a required map of string attributes. If no
 * map was set, the Builder's build() throws IllegalStateException, and the constructor also throws
 * NullPointerException for a null map. Every instance therefore carries a non-null map, which
 * equals, hashCode and toString rely on.
 */
package com.dorvofen.locationmessaging.entities;

import android.support.annotation.Nullable;

import java.util.Map;

abstract class $AutoValue_ProfileAttribute extends ProfileAttribute {

  private final String deviceId;
  private final Map<String, String> profileAttributes;

  /**
   * Keeps the map reference it receives; deviceId may be null.
   */
  $AutoValue_ProfileAttribute(
      @Nullable String deviceId,
      Map<String, String> profileAttributes) {
    this.deviceId = deviceId;
    if (profileAttributes == null) {
      throw new NullPointerException("Null profileAttributes");
    }
    this.profileAttributes = profileAttributes;
  }

  @Override
  @Nullable public String deviceId() {
    return deviceId;
  }

  @Override
  public Map<String, String> profileAttributes() {
    return profileAttributes;
  }

  @Override
  public String toString() {
    return "ProfileAttribute{"
        + "deviceId=" + deviceId + ", "
        + "profileAttributes=" + profileAttributes
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ProfileAttribute) {
      ProfileAttribute that = (ProfileAttribute) o;
      // Map comparison follows Map.equals, so two instances with the same entries match whatever
      // Map class holds them.
      return ((this.deviceId == null) ? (that.deviceId() == null) : this.deviceId.equals(that.deviceId()))
           && (this.profileAttributes.equals(that.profileAttributes()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same 1000003 multiply-and-XOR fold as the other values. A null deviceId contributes 0.
    int h = 1;
    h *= 1000003;
    h ^= (deviceId == null) ? 0 : deviceId.hashCode();
    h *= 1000003;
    h ^= profileAttributes.hashCode();
    return h;
  }

  static final class Builder extends ProfileAttribute.Builder {
    private String deviceId;
    private Map<String, String> profileAttributes;
    Builder() {
    }
    Builder(ProfileAttribute source) {
      this.deviceId = source.deviceId();
      this.profileAttributes = source.profileAttributes();
    }
    @Override
    public ProfileAttribute.Builder deviceId(@Nullable String deviceId) {
      this.deviceId = deviceId;
      return this;
    }
    @Override
    public ProfileAttribute.Builder profileAttributes(Map<String, String> profileAttributes) {
      this.profileAttributes = profileAttributes;
      return this;
    }
    @Override
    public ProfileAttribute build() {
      // Only profileAttributes is required. An empty map passes, because only null is checked.
      String missing = "";
      if (this.profileAttributes == null) {
        missing += " profileAttributes";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ProfileAttribute(
          this.deviceId,
          this.profileAttributes);
    }
  }

}

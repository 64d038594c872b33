/*
 * Immutable holder for map view settings: three integer values (eye altitude, zoom level, default
 * floor) and three optional map identifiers. Equality and hashing cover all six fields. Each
 * getter declares the JSON key it maps to, which differs from the field name for the integers and
 * for MSEMapId.
 */
package com.dorvofen.appframework.core.model.boot;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

abstract class $$AutoValue_MapSettings extends MapSettings {

  private final int eyeAltitude;
  private final int zoomLevel;
  private final int defaultFloor;
  private final String senionMapId;
  private final String senionCustomerId;
  private final String MSEMapId;

  /**
   * The integers are primitives, so they cannot be null; the three identifier strings are stored
   * without checks and may be null.
   */
  $$AutoValue_MapSettings(
      int eyeAltitude,
      int zoomLevel,
      int defaultFloor,
      @Nullable String senionMapId,
      @Nullable String senionCustomerId,
      @Nullable String MSEMapId) {
    this.eyeAltitude = eyeAltitude;
    this.zoomLevel = zoomLevel;
    this.defaultFloor = defaultFloor;
    this.senionMapId = senionMapId;
    this.senionCustomerId = senionCustomerId;
    this.MSEMapId = MSEMapId;
  }

  /**
   * JSON key is mapEyeAltitude, not eyeAltitude; the zoom and floor getters below use the same map
   * prefix.
   */
  @SerializedName("mapEyeAltitude")
  @Override
  public int getEyeAltitude() {
    return eyeAltitude;
  }

  @SerializedName("mapZoomLevel")
  @Override
  public int getZoomLevel() {
    return zoomLevel;
  }

  @SerializedName("mapDefaultFloor")
  @Override
  public int getDefaultFloor() {
    return defaultFloor;
  }

  @SerializedName("senionMapId")
  @Nullable
  @Override
  public String getSenionMapId() {
    return senionMapId;
  }

  @SerializedName("senionCustomerId")
  @Nullable
  @Override
  public String getSenionCustomerId() {
    return senionCustomerId;
  }

  @SerializedName("mseMapId")
  @Nullable
  @Override
  public String getMSEMapId() {
    return MSEMapId;
  }

  @Override
  public String toString() {
    return "MapSettings{"
        + "eyeAltitude=" + eyeAltitude + ", "
        + "zoomLevel=" + zoomLevel + ", "
        + "defaultFloor=" + defaultFloor + ", "
        + "senionMapId=" + senionMapId + ", "
        + "senionCustomerId=" + senionCustomerId + ", "
        + "MSEMapId=" + MSEMapId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any MapSettings, not only this class, can be equal, since the other side is read through its
    // getters; ints compare with == and strings null-safely.
    if (o instanceof MapSettings) {
      MapSettings that = (MapSettings) o;
      return (this.eyeAltitude == that.getEyeAltitude())
           && (this.zoomLevel == that.getZoomLevel())
           && (this.defaultFloor == that.getDefaultFloor())
           && ((this.senionMapId == null) ? (that.getSenionMapId() == null) : this.senionMapId.equals(that.getSenionMapId()))
           && ((this.senionCustomerId == null) ? (that.getSenionCustomerId() == null) : this.senionCustomerId.equals(that.getSenionCustomerId()))
           && ((this.MSEMapId == null) ? (that.getMSEMapId() == null) : this.MSEMapId.equals(that.getMSEMapId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // An int is XORed in directly as its own hash, after the running value is multiplied by
    // 1000003; null strings below add 0.
    h ^= this.eyeAltitude;
    h *= 1000003;
    h ^= this.zoomLevel;
    h *= 1000003;
    h ^= this.defaultFloor;
    h *= 1000003;
    h ^= (senionMapId == null) ? 0 : this.senionMapId.hashCode();
    h *= 1000003;
    h ^= (senionCustomerId == null) ? 0 : this.senionCustomerId.hashCode();
    h *= 1000003;
    h ^= (MSEMapId == null) ? 0 : this.MSEMapId.hashCode();
    return h;
  }

}

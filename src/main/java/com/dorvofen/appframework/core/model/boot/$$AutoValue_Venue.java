/*
 * Immutable description of a venue: name, image, subtitle, UUID string and a list of campuses,
 * every one optional. Equality compares all five fields null-safely against any Venue through its
 * getters, and hashing combines them in the same order.
 */
package com.dorvofen.appframework.core.model.boot;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

abstract class $$AutoValue_Venue extends Venue {

  private final String venueName;
  private final String venueImage;
  private final String venueSubtitle;
  private final String venueUUID;
  private final List<Campus> campuses;

  /**
   * No argument is validated, so an instance with every field null is valid and equals any other
   * Venue whose getters all return null.
   */
  $$AutoValue_Venue(
      @Nullable String venueName,
      @Nullable String venueImage,
      @Nullable String venueSubtitle,
      @Nullable String venueUUID,
      @Nullable List<Campus> campuses) {
    this.venueName = venueName;
    this.venueImage = venueImage;
    this.venueSubtitle = venueSubtitle;
    this.venueUUID = venueUUID;
    this.campuses = campuses;
  }

  @SerializedName("venueName")
  @Nullable
  @Override
  public String getVenueName() {
    return venueName;
  }

  @SerializedName("venueImage")
  @Nullable
  @Override
  public String getVenueImage() {
    return venueImage;
  }

  @SerializedName("venueSubtitle")
  @Nullable
  @Override
  public String getVenueSubtitle() {
    return venueSubtitle;
  }

  @SerializedName("venueUUID")
  @Nullable
  @Override
  public String getVenueUUID() {
    return venueUUID;
  }

  /**
   * Null campuses match only null in equals, so a Venue with no list differs from one with an
   * empty list.
   */
  @SerializedName("campuses")
  @Nullable
  @Override
  public List<Campus> getCampuses() {
    return campuses;
  }

  @Override
  public String toString() {
    return "Venue{"
        + "venueName=" + venueName + ", "
        + "venueImage=" + venueImage + ", "
        + "venueSubtitle=" + venueSubtitle + ", "
        + "venueUUID=" + venueUUID + ", "
        + "campuses=" + campuses
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Venue) {
      Venue that = (Venue) o;
      // Campus list equality follows List.equals, comparing elements in order.
      return ((this.venueName == null) ? (that.getVenueName() == null) : this.venueName.equals(that.getVenueName()))
           && ((this.venueImage == null) ? (that.getVenueImage() == null) : this.venueImage.equals(that.getVenueImage()))
           && ((this.venueSubtitle == null) ? (that.getVenueSubtitle() == null) : this.venueSubtitle.equals(that.getVenueSubtitle()))
           && ((this.venueUUID == null) ? (that.getVenueUUID() == null) : this.venueUUID.equals(that.getVenueUUID()))
           && ((this.campuses == null) ? (that.getCampuses() == null) : this.campuses.equals(that.getCampuses()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-by-1000003-then-XOR fold as the other value types; a null field adds 0, and
    // swapping the venueName and venueSubtitle values changes the result because each is
    // multiplied a different number of times.
    int h = 1;
    h *= 1000003;
    h ^= (venueName == null) ? 0 : this.venueName.hashCode();
    h *= 1000003;
    h ^= (venueImage == null) ? 0 : this.venueImage.hashCode();
    h *= 1000003;
    h ^= (venueSubtitle == null) ? 0 : this.venueSubtitle.hashCode();
    h *= 1000003;
    h ^= (venueUUID == null) ? 0 : this.venueUUID.hashCode();
    h *= 1000003;
    h ^= (campuses == null) ? 0 : this.campuses.hashCode();
    return h;
  }

}

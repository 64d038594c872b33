/*
 * Immutable bundle of a venue list, a layer list and application settings, all three required.
 * Equality and hashing delegate to each component, so list comparison is element-by-element and
 * order-sensitive.
 */
package com.dorvofen.appframework.core.model.boot;

import com.google.gson.annotations.SerializedName;

import java.util.List;

abstract class $$AutoValue_VSSettings extends VSSettings {

  private final List<Venue> venues;
  private final List<Layer> layers;
  private final Application application;

  $$AutoValue_VSSettings(
      List<Venue> venues,
      List<Layer> layers,
      Application application) {
    // Nulls are checked in declaration order, so the exception message names the first missing
    // argument; afterwards equals and hashCode rely on all three being non-null.
    if (venues == null) {
      throw new NullPointerException("Null venues");
    }
    // The list is stored as passed, not copied, so equality and hash reflect its contents at the
    // moment they are called.
    this.venues = venues;
    if (layers == null) {
      throw new NullPointerException("Null layers");
    }
    this.layers = layers;
    if (application == null) {
      throw new NullPointerException("Null application");
    }
    this.application = application;
  }

  @SerializedName("venues")
  @Override
  public List<Venue> getVenues() {
    return venues;
  }

  @SerializedName("layers")
  @Override
  public List<Layer> getLayers() {
    return layers;
  }

  @SerializedName("application")
  @Override
  public Application getApplication() {
    return application;
  }

  @Override
  public String toString() {
    return "VSSettings{"
        + "venues=" + venues + ", "
        + "layers=" + layers + ", "
        + "application=" + application
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof VSSettings) {
      VSSettings that = (VSSettings) o;
      return (this.venues.equals(that.getVenues()))
           && (this.layers.equals(that.getLayers()))
           && (this.application.equals(that.getApplication()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.venues.hashCode();
    h *= 1000003;
    h ^= this.layers.hashCode();
    h *= 1000003;
    h ^= this.application.hashCode();
    return h;
  }

}

/*
 * Immutable key/value pair where the key is required and the value optional; equality and hashing
 * use both fields.
 */
package com.dorvofen.appframework.core.model.boot;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

abstract class $$AutoValue_LayerMetadata extends LayerMetadata {

  private final String value;
  private final String key;

  $$AutoValue_LayerMetadata(
      @Nullable String value,
      String key) {
    this.value = value;
    // A null key fails here with NullPointerException, so equals and hashCode can call key methods
    // without null checks.
    if (key == null) {
      throw new NullPointerException("Null key");
    }
    this.key = key;
  }

  @SerializedName("value")
  @Nullable
  @Override
  public String getValue() {
    return value;
  }

  @SerializedName("key")
  @Override
  public String getKey() {
    return key;
  }

  @Override
  public String toString() {
    return "LayerMetadata{"
        + "value=" + value + ", "
        + "key=" + key
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LayerMetadata) {
      LayerMetadata that = (LayerMetadata) o;
      return ((this.value == null) ? (that.getValue() == null) : this.value.equals(that.getValue()))
           && (this.key.equals(that.getKey()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Multiply-then-XOR per field, wrapping on int overflow; a null value adds 0, so h is 1000003
    // just before key is mixed in.
    h *= 1000003;
    h ^= (value == null) ? 0 : this.value.hashCode();
    h *= 1000003;
    h ^= this.key.hashCode();
    return h;
  }

}

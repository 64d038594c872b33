/*
 * Keeps a login response's required token together with an optional url, layer list and string
 * map, and gives the whole a value identity. Only token is null-checked in the constructor. The
 * list and map are stored as the references passed in, so equality and hashing follow their own
 * equals and hashCode. Two nulls in the same field count as matching, and a null field hashes as
 * 0.
 */
package com.dorvofen.appframework.core.auth.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

abstract class $AutoValue_LoginResponse extends LoginResponse {

  private final String token;
  private final String url;
  private final List<String> layers;
  private final Map<String, String> data;

  $AutoValue_LoginResponse(
      String token,
      @Nullable String url,
      @Nullable List<String> layers,
      @Nullable Map<String, String> data) {
    if (token == null) {
      throw new NullPointerException("Null token");
    }
    this.token = token;
    this.url = url;
    this.layers = layers;
    this.data = data;
  }

  /**
   * These key names match the JSON members that the Gson adapter for this type writes and reads.
   */
  @SerializedName("token")
  @Override
  public String token() {
    return token;
  }

  @SerializedName("url")
  @Nullable
  @Override
  public String url() {
    return url;
  }

  @SerializedName("layers")
  @Nullable
  @Override
  public List<String> layers() {
    return layers;
  }

  @SerializedName("data")
  @Nullable
  @Override
  public Map<String, String> data() {
    return data;
  }

  @Override
  public String toString() {
    return "LoginResponse{"
        + "token=" + token + ", "
        + "url=" + url + ", "
        + "layers=" + layers + ", "
        + "data=" + data
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LoginResponse) {
      LoginResponse that = (LoginResponse) o;
      // Token can be compared directly because the constructor guarantees it is non-null. Each
      // optional field needs a null-aware comparison.
      return (this.token.equals(that.token()))
           && ((this.url == null) ? (that.url() == null) : this.url.equals(that.url()))
           && ((this.layers == null) ? (that.layers() == null) : this.layers.equals(that.layers()))
           && ((this.data == null) ? (that.data() == null) : this.data.equals(that.data()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 before xoring in each field's hash. Because of this, the same values
    // placed in different fields give different results.
    int h = 1;
    h *= 1000003;
    h ^= this.token.hashCode();
    h *= 1000003;
    h ^= (this.url == null) ? 0 : this.url.hashCode();
    h *= 1000003;
    h ^= (this.layers == null) ? 0 : this.layers.hashCode();
    h *= 1000003;
    h ^= (this.data == null) ? 0 : this.data.hashCode();
    return h;
  }

}

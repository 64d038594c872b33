/*
 * Stores a login request's username, password and optional PWDeviceId as a value object. Username
 * and password are rejected when null, so equals and hashCode call their methods directly.
 * PWDeviceId alone may be null, and both methods check it for null before use.
 */
package com.dorvofen.appframework.core.auth.model;

import android.support.annotation.Nullable;

abstract class $AutoValue_LoginRequest extends LoginRequest {

  private final String username;
  private final String password;
  private final String PWDeviceId;

  $AutoValue_LoginRequest(
      String username,
      String password,
      @Nullable String PWDeviceId) {
    if (username == null) {
      throw new NullPointerException("Null username");
    }
    this.username = username;
    if (password == null) {
      throw new NullPointerException("Null password");
    }
    this.password = password;
    // No null check here, so an absent PWDeviceId is kept as null.
    this.PWDeviceId = PWDeviceId;
  }

  @Override
  public String username() {
    return username;
  }

  @Override
  public String password() {
    return password;
  }

  @Override
  @Nullable
  public String PWDeviceId() {
    return PWDeviceId;
  }

  @Override
  public String toString() {
    return "LoginRequest{"
        + "username=" + username + ", "
        + "password=" + password + ", "
        + "PWDeviceId=" + PWDeviceId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LoginRequest) {
      LoginRequest that = (LoginRequest) o;
      // Reads the other side through its accessors, so any LoginRequest implementation holding the
      // same three values counts as equal.
      return (this.username.equals(that.username()))
           && (this.password.equals(that.password()))
           && ((this.PWDeviceId == null) ? (that.PWDeviceId() == null) : this.PWDeviceId.equals(that.PWDeviceId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying the running value by 1000003 and then xoring that
    // field's hash, in declaration order. A null PWDeviceId adds 0.
    int h = 1;
    h *= 1000003;
    h ^= this.username.hashCode();
    h *= 1000003;
    h ^= this.password.hashCode();
    h *= 1000003;
    h ^= (this.PWDeviceId == null) ? 0 : this.PWDeviceId.hashCode();
    return h;
  }

}

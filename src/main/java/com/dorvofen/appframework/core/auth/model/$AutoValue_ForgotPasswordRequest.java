/*
 * Holds one required email string for a forgot-password request and gives it value semantics. The
 * constructor rejects null, so equals and hashCode can call methods on email without null checks.
 */
package com.dorvofen.appframework.core.auth.model;

abstract class $AutoValue_ForgotPasswordRequest extends ForgotPasswordRequest {

  private final String email;

  $AutoValue_ForgotPasswordRequest(
      String email) {
    if (email == null) {
      throw new NullPointerException("Null email");
    }
    this.email = email;
  }

  @Override
  public String email() {
    return email;
  }

  @Override
  public String toString() {
    return "ForgotPasswordRequest{"
        + "email=" + email
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ForgotPasswordRequest) {
      ForgotPasswordRequest that = (ForgotPasswordRequest) o;
      // Compares through the accessor, so any ForgotPasswordRequest with an equal email matches.
      return (this.email.equals(that.email()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // For email "a" (hash 97), this gives 1000003 ^ 97 = 999970.
    h ^= this.email.hashCode();
    return h;
  }

}

/*
 * Holds version constants, and its private constructor prevents instantiation.
 */
package com.dorvofen.location.provider_managed;

final class Config {
  /**
   * Strips a trailing nine-character "-SNAPSHOT" suffix. "1.0" has none, so the value stays "1.0".
   */
  public static final String SDK_VERSION = "1.0".endsWith("-SNAPSHOT") ? "1.0".substring(0, "1.0".length() - 9) : "1.0";
  public static final String CORE_REQUIRED_VERSION = "3.0.3";
  private Config() {
  }
}

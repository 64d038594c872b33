package com.dorvofen.location.provider_cmx;

/**
 * The build's constants of the CMX location provider module.
 */
public final class BuildConfig {
  public static final String VERSION_NAME = "3.1.4";
}

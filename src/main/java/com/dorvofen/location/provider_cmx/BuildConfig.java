package com.dorvofen.location.provider_cmx;

/**
 * The build's constants of the CMX location provider module.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorvofen.location.provider_cmx";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "3.1.4";
}

package com.dorvofen.location.provider_gps;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dorvofen.location.provider_gps";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from build type: release
  public static final String SDK_VERSION = "3.1.4";
  // Fields from the variant
  public static final String CORE_REQUIRED_VERSION = "3.0.3";
}

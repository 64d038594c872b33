package com.dorvofen.location.provider_managed;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorvofen.location.provider_managed";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String SDK_VERSION = "3.1.4";
  public static final String CORE_REQUIRED_VERSION = "3.0.3";
}

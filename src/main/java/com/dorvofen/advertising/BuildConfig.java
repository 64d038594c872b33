package com.dorvofen.advertising;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorvofen.advertising";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.2.3";
  public static final String CORE_REQUIRED_VERSION = "1.3.13";
  public static final String REQUEST_BASE_URL = "http://r.adserver.example/adrequest.php";
}

package com.obmevio.gundealio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obmevio.gundealio.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 148;
  public static final String VERSION_NAME = "2.1";
  // Fields from build type: release
  public static final String EVENTS_CONTAINER_ID = "58b7778af8c9b6920100071f";
  public static final boolean IS_JENKINS_BUILD = true;
  public static final String GIT_SHAI = "3a1a9ae";
  public static final String SCM_REVISION= "3a1a9ae7fea44b91ce3c4b6e8a043357e60b7c4d";
}

/*
 * Exposes build-config versions for the module; a version name like 1.0-SNAPSHOT loses its
 * nine-character suffix to become 1.0, and other names pass unchanged.
 */
package com.dorvofen.location.provider_gps;

/**
 * Module SDK configuration
 */
final class Config {
    private Config() { }

    /*
     * SDK's version name
     */
    public static final String SDK_VERSION = BuildConfig.VERSION_NAME.endsWith("-SNAPSHOT") ?
            BuildConfig.VERSION_NAME.substring(0, BuildConfig.VERSION_NAME.length() - 9) :
            BuildConfig.VERSION_NAME;

    public static final String CORE_REQUIRED_VERSION =  BuildConfig.CORE_REQUIRED_VERSION;

}

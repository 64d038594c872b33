package com.dorvofen.location.provider_cmx;

/**
 * Attributes that are meant to be generated and determined at build time.
 */
final class Config {
    /**
     * The current version of the CMX Location Provider.
     */
    public static final String SDK_VERSION = BuildConfig.VERSION_NAME.endsWith("-SNAPSHOT") ? BuildConfig.VERSION_NAME.substring(0, BuildConfig.VERSION_NAME.length() - 9) : BuildConfig.VERSION_NAME;

    /**
     * The required version of Core that this module needs to work properly.
     */
    public static final String CORE_REQUIRED_VERSION = "3.0.3";

    /**
     * Constants only; not meant to be instantiated.
     */
    private Config(){

    }
}

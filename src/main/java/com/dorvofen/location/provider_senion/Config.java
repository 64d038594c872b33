/*
 * Exposes the module version with a trailing "-SNAPSHOT" removed and the core version the module
 * needs, both read from BuildConfig.
 */
package com.dorvofen.location.provider_senion;

final class Config {

    /**
     * For example "1.0-SNAPSHOT" becomes "1.0"; a name without the suffix, such as "1.0", is kept
     * as is.
     */
    public static final String SDK_VERSION = BuildConfig.VERSION_NAME.endsWith("-SNAPSHOT") ?
            BuildConfig.VERSION_NAME.substring(0, BuildConfig.VERSION_NAME.length() - "-SNAPSHOT".length()) :
            BuildConfig.VERSION_NAME;

    public static final String CORE_REQUIRED_VERSION = BuildConfig.CORE_REQUIRED_VERSION;

    private Config() {
    }

}

package com.dorvofen.core;

/**
 * Constants for accessing the class variables!
 * 
 */
public final class Config {
    /**
     * Local Core Module variable to reduce calls to PwCoreSession
     */
    public static PwCoreSession.Environment ENVIRONMENT = PwCoreSession.getInstance().getEnvironment();

    /**
     * <i>SDK Version</i>. Represents the version of this jar, without any "-SNAPSHOT" suffix.
     */
    public static String SDK_VERSION = savageBuildVersion();

    /**
     * <i>Debug mode</i>. Disabled by default.
     */
    public static boolean DEBUG = false;

    /**
     * The base url for registering device data.
     */
    public static String MARS_URL = "https://mars-api.vendor.example/v1.0/api/register/";

    /**
     * Drops a trailing "-SNAPSHOT", 9 characters, so "3.0.3-SNAPSHOT" becomes "3.0.3". The current
     * literal has no suffix and is returned unchanged.
     */
    private static String savageBuildVersion() {
        String retString = "3.0.3";
        if (retString.endsWith("-SNAPSHOT")) {
            retString = retString.substring(0, retString.length() - 9);
        }
        return retString;
    }
}

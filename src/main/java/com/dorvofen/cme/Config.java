package com.dorvofen.cme;

import com.dorvofen.core.PwCoreSession;

import java.util.Locale;

/**
 * Resolves the SDK version and the CMS base URL from the core session's environment. These are
 * read once, when the class loads.
 */
final class Config {

    protected static final String CORE_REQUIRED_VERSION = "3.0.2";

    public static final String ENVIRONMENT = PwCoreSession.getInstance().getEnvironmentString();

    public static String SDK_VERSION = "1.1.6";

    static {
        // Strips the 9-character "-SNAPSHOT" suffix, for example "1.1.6-SNAPSHOT" becomes "1.1.6".
        if (SDK_VERSION.endsWith("-SNAPSHOT")) {
            SDK_VERSION = SDK_VERSION.substring(0, SDK_VERSION.length() - 9);
        }
    }

    /**
     * This is fixed at class load, so switching environments later in the session has no effect on
     * it.
     */
    protected static final String BASE_URL = getBaseUrl();

    /**
     * Setting (a system property) that points the CMS at another server, for example a local one.
     */
    public static final String PROPERTY_BASE_URL = "dorvofen.cms.url";

    /**
     * @return the CMS base URL: the {@link #PROPERTY_BASE_URL} setting when set, else BASE_URL
     */
    static String baseUrl() {
        String url = System.getProperty(PROPERTY_BASE_URL);
        return (url != null && url.length() > 0) ? url : BASE_URL;
    }

    private static String getBaseUrl() {
        String env;
        switch (PwCoreSession.getInstance().getEnvironment()) {
            case DEV:
                env = "-dev";
                break;
            case STAGE:
                env = "-stage";
                break;
            // Any environment other than DEV or STAGE uses the host with no suffix.
            default:
                env = "";
                break;
        }

        return String.format(Locale.US, "https://cms-api%s.dorvofen.com/v1.0", env);
    }
}

package com.dorvofen.appframework.render.util;

public class RenderSharedPreferences {
    /**
     * Preference file for custom storing data on disk. This is the file that is also referenced in the list returned
     * from {@link #getCustomSharedPreferences()}.
     */
    public static final String PREF_RENDER_FILE = "appframework_render.xml";

    /**
     * Preference folder for keeping PDFs.
     */
    public static final String PREF_PDF_DIR_NAME = "pdf";

    /**
     * Preference for location services prompt rejected on startup.
     */
    public static final String PREF_LOCATION_PERMISSION_STARTUP_REJECTED = "startup.location_permission_rejected";

    /**
     * Preference for tracking launch counts.
     */
    public static final String PREF_LAUNCH_COUNT = "launch_count";

    /**
     * Any key added above must also be listed here to be returned by getCustomSharedPreferences().
     */
    private static final String[] RENDER_PREFERENCES = {
            PREF_RENDER_FILE,
            PREF_PDF_DIR_NAME,
            PREF_LOCATION_PERMISSION_STARTUP_REJECTED,
            PREF_LAUNCH_COUNT,
    };

    /**
     * Returns the list of custom shared preferences specially controlled by the Render module.
     */
    public static String[] getCustomSharedPreferences() {
        // Returns the internal array itself, so a caller that writes into it changes what later
        // callers see.
        return RENDER_PREFERENCES;
    }
}

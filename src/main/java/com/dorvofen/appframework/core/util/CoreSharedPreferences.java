package com.dorvofen.appframework.core.util;

/**
 * SharedPreferences keys for the core module.
 * This file is where we keep track of all of the SharedPreferences keys used throughout the App Framework.
 */
public class CoreSharedPreferences {
    /**
     * PrefsManager preferences file.
     */
    public static final String PREF_FILE_MANAGER = "appframework_manager";

    /**
     * AppFrameworkService preferences file.
     */
    public static final String PREF_FILE_SERVICE = "appframework_service";

    /**
     * Each of these names is listed in the custom preferences array below; adding a key here
     * without adding it there leaves it out of that list.
     */
    public static final String PREF_BOOTSTRAP_APPLICATION = "bootstrap_application";
    public static final String PREF_AUTH_BASE_URL = "auth_base_url";
    public static final String PREF_DATABASE_VERSIONS = "database_versions";
    public static final String PREF_DEVICE_UUID = "pref_device_uuid";
    public static final String PREF_EULA = "eula";
    public static final String PREF_EULA_ACCEPTED = "eula_accepted";
    public static final String PREF_JSON_LAYERS = "pref_json_layers";
    public static final String PREF_JSON_MAPVENUES = "pref_json_mapvenues";
    public static final String PREF_LAYERS = "pref_layers";
    public static final String PREF_LAST_BOOTSTRAPPED_APPLICATION_UUID = "last_bootstrapped_application_uuid";
    public static final String PREF_SYNC_SERVICE= "sync_service";
    public static final String PREF_LOGIN_DATA = "pref_login_data";
    public static final String PREF_MODULAR_CONTENT_PROVIDER_TABLES = "modular_content_provider_tables";
    public static final String PREF_PERSISTED_LAYER_UUID = "persisted_layer_uuid";
    public static final String PREF_RAW_APP_SETTINGS = "pref_raw_app_settings";
    public static final String PREF_SETTINGS_VERSION = "settings_version";
    public static final String PREF_TOKEN = "pref_token";
    public static final String PREFS_FILE_AUTH = "prefs_auth";

    /**
     * Custom SharedPreferences files that exist within this library
     * which cannot be automatically retrieved from PrefsManager.
     */
    private static final String[] mCustomSharedPreferences = new String[]{
            PREF_PERSISTED_LAYER_UUID,
            PREF_EULA,
            PREF_EULA_ACCEPTED,
            PREF_DEVICE_UUID,
            PREF_BOOTSTRAP_APPLICATION,
            PREF_FILE_MANAGER,
            PREF_SETTINGS_VERSION,
            PREF_JSON_LAYERS,
            PREF_JSON_MAPVENUES,
            PREF_RAW_APP_SETTINGS,
            PREF_TOKEN,
            PREF_LOGIN_DATA,
            PREF_LAYERS,
            PREFS_FILE_AUTH,
            PREF_AUTH_BASE_URL,
            PREF_LAST_BOOTSTRAPPED_APPLICATION_UUID,
            PREF_FILE_SERVICE,
            PREF_SYNC_SERVICE,
            PREF_DATABASE_VERSIONS,
            PREF_MODULAR_CONTENT_PROVIDER_TABLES
    };

    /**
     * Retrieve the core library's pre-set list of custom PrefsManager-acknowledged SharedPreferences files
     * (for use in the create PrefsManager.Builder).
     *
     * @return the core library's pre-set list of custom PrefsManager-acknowledged SharedPreferences files.
     */
    public static String[] getCustomSharedPreferences(){
        // Returns the shared array itself, so a caller writing into it changes the list for every
        // later caller.
        return mCustomSharedPreferences;
    }
}

package com.dorvofen.appframework.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * A quick utility to centralize the retrieval of application
 * version information for logging, debugging, and
 * other accessible reporting such as crash logs.
 *
 */
public class VersionUtil {
    private static final int MAJOR = 4;
    private static final int MINOR = 5;
    private static final int FIX = 6;

    /**
     * Retrieves the AppFramework versionName.
     * @return the AppFramework versionName.
     */
    public static String getAppVersionName() {
        // With the constants shown this gives "4.5.6".
        return MAJOR + "." + MINOR + "." + FIX;
    }

    /**
     * Retrieves the VersionCode from the application's Manifest.xml meta-data.
     * @param context Context to use.
     * @return the VersionCode from the application's Manifest.xml meta-data, or an empty string if the PackageInfo could not be retrieved.
     */
    public static String getAppVersionCode(Context context){
        // Stays empty if the package info lookup fails.
        String appVersionCode = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionCode = String.valueOf(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionCode;
    }

    /**
     * Retrieves the AppFramework versionName combined with the versionCode from the application's Manifest.xml meta-data.
     * @param context Context to use.
     * @return the combined versionName.versionCode.
     */
    public static String getAppVersion(Context context){
        return getAppVersionName() + "." + getAppVersionCode(context);
    }
}

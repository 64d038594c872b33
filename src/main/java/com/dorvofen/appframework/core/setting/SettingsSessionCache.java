package com.dorvofen.appframework.core.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.preference.PreferenceManager;

import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.util.LogWrap;

import java.io.File;

/**
 * This class will go through all the different modules and executes their {@link
 * AbsAppFrameworkModule#deleteAppSpecificCache(Context)} functionality.
 * <p>
 * The developer implements this functionality so we do not to know what the cache files their
 * modules may be or not be using storage.
 */
public class SettingsSessionCache {

    /**
     * Lazy, unsynchronized singleton; calls from several threads may create separate instances.
     */
    private static SettingsSessionCache mInstance;
    public static SettingsSessionCache getInstance() {
        if(mInstance == null){
            mInstance = new SettingsSessionCache();
        }
        return mInstance;
    }

    private SettingsSessionCache(){}

    /**
     * All modules will delete their App Specific Cache
     * @param context
     */
    public void deleteAppSpecificCache(Context context) {
        AbsAppFrameworkModule[] modules = AppFrameworkManager.getInstance().getModules();
        if (modules != null) {
            for (AbsAppFrameworkModule module : modules) {
                module.deleteAppSpecificCache(context);
            }
        }
    }

    public void clearDataCacheRestart(Context context){
        // Cache files and default preferences are cleared before modules clear their own data, and
        // the restart comes last so everything is wiped first.
        deleteCache(context);
        deleteSharePrefs(context);
        deleteAppSpecificCache(context);
        UtilsRestart.triggerRebirth(context);
    }

    /**
     * Delete Application Cache files.
     * @param context to retrieve cache directory
     */
    public void deleteCache(@Nullable Context context) {
        try {
            // A null context throws here and is swallowed by the catch, so nothing is deleted.
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
            // Exceptions are discarded without logging.
            e.getStackTrace();
        }
    }

    /**
     * Deletes a directory and its contents
     * @param dir to delete
     * @return did the directory get deleted?
     */
    @SuppressWarnings("SameParameterValue")
    public boolean deleteDir(@Nullable File dir) {
        if (dir == null) {
            LogWrap.w("dir parameter is null, unable to deleteFir");
            return false;
        }

        // Contents are deleted depth-first, because File.delete only removes empty directories.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    // Stops at the first failure and leaves the remaining entries in place.
                    return false;
                }
            }
        }

        return dir.delete();
    }

    /**
     * Used for clearing custom shared preferences.
     * @param context
     * @param customSharedPrefs
     */
    @SuppressWarnings("SameParameterValue")
    public void deleteCustomSharedPrefs(@Nullable Context context,
                                        @NonNull String[] customSharedPrefs) {

        if(context == null) {
            LogWrap.w("Context parameter is null, unable to deleteSharePrefs");
            return;
        }

        for(String sharedPref : customSharedPrefs) {
            SharedPreferences pref = context.getSharedPreferences(sharedPref, Context.MODE_PRIVATE);
            if (pref != null) {
                // apply() writes asynchronously, so the clear may not be on disk before a restart.
                pref.edit().clear().apply();
            }
        }
    }

    /**
     * Deletes the default {@link android.content.SharedPreferences}
     * @param context to retrieve the default shared pref.
     */
    public void deleteSharePrefs(@Nullable Context context) {
        if(context == null) {
            LogWrap.w("Context parameter is null, unable to deleteSharePrefs");
            return;
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (pref != null) {
            pref.edit().clear().apply();
        }
    }
}

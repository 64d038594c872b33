package com.dorvofen.appframework.core.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.dorvofen.appframework.commandintentservice.AbsCommandIntentService;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.CoreModule;
import com.dorvofen.appframework.core.DatabaseVersionManager;
import com.dorvofen.appframework.core.auth.AuthManager;
import com.dorvofen.appframework.core.model.RemoteDatabaseType;
import com.dorvofen.appframework.core.service.command.ApplicationDetailsCommand;
import com.dorvofen.appframework.core.util.LogWrap;

/**
 * Command service for the app framework. Also purges the stored content and credentials
 * when the application with which we're interacting changes.
 */
public class AppFrameworkService extends AbsCommandIntentService {

    public static final String INTENT_EVENT = "com.dorvofen.appframework.core.service.AppFrameworkService";

    // "Preferences" key(s)
    private static final String LAST_BOOTSTRAPPED_APPLICATION_UUID_PREF = "last_bootstrapped_application_uuid";
    /**
     * Holds the application UUID recorded at the last bootstrap; it is assigned in onCreate, so it
     * is only usable after the service has been created.
     */
    private SharedPreferences mPrefs;

    /**
     * Use this method to start up the service and sync the application details.
     * @param c Context to start the service with, cannot be {@code null}.
     */
    public static void startApplicationSync(@NonNull Context c) {
        // Passes no extras, so the intent carries only the ApplicationDetailsCommand action.
        startService(c, ApplicationDetailsCommand.COMMAND, null);
    }

    public static Intent startService(@NonNull Context c, @NonNull String action) {
        return startService(c, action, null);
    }

    /**
     * Builds an explicit intent for this service with the action set to the command name, starts
     * it, and returns the same intent. Null extras are skipped, not put.
     */
    public static Intent startService(@NonNull Context c, @NonNull String action, Bundle extras) {
        Intent intent = new Intent(c, AppFrameworkService.class);
        intent.setAction(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        c.startService(intent);
        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be assigned before onProcessApplicationConfiguration runs, because that method
        // reads and writes these preferences.
        mPrefs = getSharedPreferences("appframework_service", 0);

        // Process the application configuration to ensure we don't use a bad, stored auth token for
        // a different provided application ID.
        onProcessApplicationConfiguration();
    }

    @Override
    protected String getBroadcastAction() {
        return INTENT_EVENT;
    }

    /**
     * Processes the application configuration to ensure we don't use a previously existing auth token for a totally
     * different application ID.
     */
    @SuppressLint("CommitPrefEdits")
    private void onProcessApplicationConfiguration() {

        // Null on the very first run, because no UUID has been recorded yet. A first run therefore
        // never purges.
        String lastBootStrappedApplicationUUID = getLastBootstrappedApplicationUUID();

        // Compare what we're about to use to what we used during our last bootstrap cycle.
        // If they don't match, the currently stored credentials belong to an application, we should use different credentials.
        if (lastBootStrappedApplicationUUID != null && !TextUtils.equals(lastBootStrappedApplicationUUID,
                AppFrameworkManager.getInstance().getApplicationUUID())) {
            // Purge the core content provider and remove any auth credentials.
            LogWrap.d("Purging content provider due to application UUID change.  Was '"
                    + lastBootStrappedApplicationUUID + "', now '" + AppFrameworkManager.getInstance().getApplicationUUID() + "'");
            // A stored layer UUID belongs to the previous application. Clearing it here also makes
            // the next details sync skip the property details request.
            AppFrameworkManager.getInstance().setPersistedLayerUUID(null);
            AuthManager.clear();
            CoreModule.getInstance().deleteAppSpecificCache(this);
            // Storage is purged after the credentials and cache are cleared, so no data from the
            // old application is left for the new one.
            onPurgeCoreContentProvider();
        }

        // Record the application configuration ID used during this bootstrap.
        mPrefs.edit().putString(LAST_BOOTSTRAPPED_APPLICATION_UUID_PREF,
                AppFrameworkManager.getInstance().getApplicationUUID()).apply();
    }

    /**
     * @return The last application UUID used to bootstrap the service.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public String getLastBootstrappedApplicationUUID() {
        // Returns null when no bootstrap has been recorded; callers treat that as "nothing to
        // compare against".
        return mPrefs.getString(LAST_BOOTSTRAPPED_APPLICATION_UUID_PREF, null);
    }

    /**
     * Purges the core content provider tables's contents.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public void onPurgeCoreContentProvider() {
        AppFrameworkManager.getInstance().getStorage().clear();
    }

    /**
     * Simple class that provides the database type and version number in one convenient class.
     */
    public static class DatabaseUpdate {

        /**
         * The initial 0 is always overwritten by the constructor.
         */
        private int mVersion = 0;
        private RemoteDatabaseType mType;

        public DatabaseUpdate(int version, RemoteDatabaseType type) {
            mVersion = version;
            mType = type;
        }

        public int getVersion() {
            return mVersion;
        }

        public RemoteDatabaseType getType() {
            return mType;
        }
    }

    public DatabaseVersionManager getDatabaseVersionManager() {
        return AppFrameworkManager.getInstance().getDatabaseVersionManager();
    }
}

package com.dorvofen.appframework.core.bootstrap;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.support.v4.util.ArrayMap;

import com.dorvofen.appframework.core.model.RemoteDatabaseType;
import com.dorvofen.appframework.core.service.AppFrameworkService;

import java.io.File;
import java.util.ArrayList;

/**
 * Interface representing an object that is responsible for providing data to bootstrap the initial database
 * with AppFramework.
 */
public interface BootstrapSource {

    /**
     * Indicates that the bootstrap was successfully processed but the data changed and completing actions may be
     * required.
     */
    public static final int BOOTSTRAP_SETTING_STATUS_SUCCESS =  0;

    /**
     * Indicates that no bootstrap settings are stored and this better not be the last sync state if the
     * application is up and running
     */
    public static final int BOOTSTRAP_SETTING_STATUS_NOT_SETUP = 1;

    /**
     * Indicates that the bootstrap did not process correctly and the application needs to terminate
     */
    public static final int BOOTSTRAP_SETTING_STATUS_FAILED = 2;

    /**
     * Called whenever a bootstrap source needs to process bootstrap settings. The bootstrap source can make assumptions
     * that they should only be called on a background thread. <br/><br/>
     * @param appContext The application's context.
     * @return <ul><li>{@link #BOOTSTRAP_SETTING_STATUS_SUCCESS} - processing the bootstrap settings succeeded and new
     * bootstrap settings are available.</li><li>{@link #BOOTSTRAP_SETTING_STATUS_NOT_SETUP} - indicates that no
     * bootstrap settings are stored and this better not be the last sync state if the application is up and running.</li>
     * <li>{@link #BOOTSTRAP_SETTING_STATUS_FAILED} - processing bootstrap settings failed and everything hereafter
     * should fail.</li></ul>
     */
    @WorkerThread
    public int onProcessBootstrapSettings(Context appContext);

    /**
     * Requests a database version upgrade for a remote database so that the application can refresh it's app's content.
     * Typically, this method would want to make a network request to a remote source for version data.
     *
     * @param types the types of databases that need versioning information.
     * @return a list of types with database versions that represent the remote system's versioning.
     */
    @WorkerThread
    public ArrayList<AppFrameworkService.DatabaseUpdate> requestRemoteDatabaseVersions(RemoteDatabaseType... types);


    /**
     * Attempts to retrieve the latest database file version from the remote source.
     * @param appContext The application's context.
     * @param type The type of a database to return.
     * @param queryParams Query parameter arguments to be passed along with the query.
     * @return The database returned from the remote source.
     */
    @WorkerThread
    public File onGetDatabase(Context appContext, RemoteDatabaseType type, ArrayMap<String, String> queryParams);

}

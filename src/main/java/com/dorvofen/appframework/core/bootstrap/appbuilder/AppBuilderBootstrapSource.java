/*
 * Fetches application settings and database files from remote storage through the Retrofit
 * interface AppBuilderAPI, and keeps each database as a file in the app's cache directory. The
 * base URL comes from the "core.s3_url" configuration key, which init fills with a default when it
 * is empty; getApi reads it once, when the client is first built. For settings, a HEAD request
 * compares the remote version header with the version the AppFrameworkManager holds, and the raw
 * JSON is downloaded only when they differ. For databases, the request type and the current layer
 * pick a company-level or property-level endpoint, and the body is written to a per-type cache
 * file that is deleted when the request fails.
 */
package com.dorvofen.appframework.core.bootstrap.appbuilder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.bootstrap.BootstrapSource;
import com.dorvofen.appframework.core.model.RemoteDatabaseType;
import com.dorvofen.appframework.core.model.boot.VSSettings;
import com.dorvofen.appframework.core.service.AppFrameworkService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import org.apache.commons.io.IOUtils;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * {@link BootstrapSource} implementation that pulls the application settings and databases from the app builder's
 * remote storage.
 */
public class AppBuilderBootstrapSource extends AbsAppFrameworkModule implements BootstrapSource {

    /**
     * Used when the configuration has no non-empty "core.s3_url" value, both by init and as the
     * fallback in getApi.
     */
    public static final String DEFAULT_BOOTSTRAP_BASEURL = "https://content-db.example/";

    /**
     * S3 returns user-defined object metadata in headers with the "x-amz-meta-" prefix; the remote
     * file's version number is read from this header on both HEAD and GET responses.
     */
    public static final String HEADER_META_VERSION = "x-amz-meta-version";

    /**
     * Key in the args map that onGetDatabase checks to route a PROPERTY_DIRECTORY request to the
     * directory endpoint.
     */
    public static final String ARG_DIRECTORY_CME_ID = "cme_id";

    /**
     * Key in the args map from which onGetDatabase reads the theater for a MOVIES request.
     */
    public static final String ARG_MOVIES_THEATER_ID = "theater_id";

    /**
     * Built on the first getApi call and reused afterwards, so later changes to "core.s3_url" do
     * not reach an existing instance.
     */
    private AppBuilderAPI mAppBuilderAPI;

    @Override
    public void init() {
        String baseUrl = AppFrameworkManager.getInstance().getConfigurationValueAsString("core.s3_url", null);
        // TextUtils.isEmpty covers both a missing key (null) and an empty string, so either one is
        // replaced by the default.
        if (TextUtils.isEmpty(baseUrl)) {
            AppFrameworkManager.getInstance().putConfigurationKey("core.s3_url", DEFAULT_BOOTSTRAP_BASEURL);
        }
    }

    /**
     * Lazily instantiates an instance of {@link AppBuilderAPI}.
     *
     * @return {@link AppBuilderAPI}
     */
    public AppBuilderAPI getApi() {

        if(mAppBuilderAPI == null) {
            // Make sure the base url ends with a slash
            String baseUrl = AppFrameworkManager.getInstance().getConfigurationValueAsString("core.s3_url", DEFAULT_BOOTSTRAP_BASEURL);
            // Retrofit rejects a base URL whose path does not end with a slash. The isEmpty check
            // keeps charAt from reading index -1 on an empty string.
            if(!baseUrl.isEmpty() && baseUrl.charAt(baseUrl.length() - 1) != '/') {
                baseUrl += "/";
            }

            mAppBuilderAPI = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(AppFrameworkManager.getInstance().getOkHttpClientBuilder().build())
                    .addConverterFactory(GsonConverterFactory.create(AppFrameworkManager.getInstance().getGsonInstance()))
                    .build()
                    .create(AppBuilderAPI.class);
        }
        return mAppBuilderAPI;
    }

    @Override
    public int onProcessBootstrapSettings(Context context) {
        // Stays SUCCESS unless the method ends with no settings object at all; a failed version
        // check on its own does not change it.
        int resultCode = BOOTSTRAP_SETTING_STATUS_SUCCESS;

        // Get the current parsed settings object
        VSSettings settings = AppFrameworkManager.getInstance().getApplicationSettings();

        // If we have no settings available yet
        if (settings == null) {

            // We need to fetch a new copy of the settings, so fetch a raw JSON String copy using Retrofit and save it
            settings = getLatestRawApplicationSettings();

        } else {
            // HTTP and IO failures in this block are only printed, so the settings already held
            // are kept and reported as success.
            try {
                // Check to see if we have the latest version of S3 settings by doing a quick HEAD()
                // request there
                Response<Void> getApplicationSettingsResponse = null;
                Call<Void> getApplicationSettingsCall = getApi().checkApplicationSettings(AppFrameworkManager.getInstance().getApplicationUUID());
                if (getApplicationSettingsCall != null) {
                    getApplicationSettingsResponse = getApplicationSettingsCall.execute();
                }

                if (getApplicationSettingsResponse != null) {
                    if (!getApplicationSettingsResponse.isSuccessful()) {
                        throw new HttpException(getApplicationSettingsResponse);
                    }
                    // If there is a newer version of the application settings, fetch them
                    Headers headers = getApplicationSettingsResponse.headers();
                    if (headers != null) {
                        String versionString = headers.get(HEADER_META_VERSION);
                        // A missing header counts as version 0. For example, if the header is
                        // absent and the stored version is also 0, nothing is fetched.
                        int settingsVersion = (versionString != null ? Integer.parseInt(versionString) : 0);

                        // If the settings versions are different, fetch a new copy of them
                        int currentVersion = AppFrameworkManager.getInstance().getBootstrapSettingsVersion();
                        // Any difference counts as an update, not only a higher number. For
                        // example, remote "7" against a stored 5 triggers a fetch, and so would
                        // remote 3. If that fetch fails it returns null, which replaces the local
                        // reference, so the method then reports failure.
                        if (settingsVersion != currentVersion) {
                            settings = getLatestRawApplicationSettings();
                        }
                    }
                }

            } catch (HttpException re) {
                re.printStackTrace();
            } catch (IOException ie) {
                ie.printStackTrace();
            }
        }

        // If we still have no settings, return failure
        if (settings == null) {
            resultCode = BOOTSTRAP_SETTING_STATUS_FAILED;
        }

        return resultCode;
    }

    /**
     * Fetch the latest copy of this {@link com.dorvofen.appframework.core.app.AppFrameworkApp}'s raw application settings as a JSON
     * String and hand it to the {@link AppFrameworkManager} together with its version.
     *
     * @return a {@link VSSettings} object that has just recently been Gson-parsed
     */
    protected VSSettings getLatestRawApplicationSettings() {
        // Stays null when the request throws, so callers treat null as "no settings fetched".
        VSSettings settings = null;
        Response<ResponseBody> getApplicationSettingsResponse = null;
        try {
            Call<ResponseBody> getApplicationSettingsCall = getApi().getApplicationSettings(AppFrameworkManager.getInstance().getApplicationUUID());
            if (getApplicationSettingsCall != null) {
                getApplicationSettingsResponse = getApplicationSettingsCall.execute();
            }

            // Version 0 and an empty JSON string are the values handed on when no call object is
            // produced.
            int version = 0;
            String settingsJson = "";
            if (getApplicationSettingsResponse != null) {
                if (!getApplicationSettingsResponse.isSuccessful()) {
                    // Thrown before anything is passed to the AppFrameworkManager, so an error
                    // response never replaces the stored settings.
                    throw new HttpException(getApplicationSettingsResponse);
                }
                Headers headers = getApplicationSettingsResponse.headers();
                if (headers != null) {
                    String versionString = headers.get(HEADER_META_VERSION);
                    version = (versionString != null ? Integer.parseInt(versionString) : 0);
                }

                // Reads the whole body into memory as a string; the version comes from the same
                // response as the body.
                settingsJson = getApplicationSettingsResponse.body().string();
            }

            // Parsing and storage are left to the AppFrameworkManager, and its return value is
            // what this method returns.
            settings = AppFrameworkManager.getInstance().putRawApplicationSettings(settingsJson, version);

        } catch (HttpException re) {
            re.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }

        return settings;
    }

    @Override
    public File onGetDatabase(Context context, RemoteDatabaseType databaseType, ArrayMap<String, String> args) {
        File databaseFile = null;
        // MOVIES is checked before the null check on args, so it reads args directly.
        // PROPERTY_DIRECTORY without a cme_id falls through to the generic layer-based path below.
        if (databaseType == RemoteDatabaseType.MOVIES) {
            String theaterId = args.get(ARG_MOVIES_THEATER_ID);
            databaseFile = getMoviesDatabase(context, theaterId);
        } else if (args != null && databaseType == RemoteDatabaseType.PROPERTY_DIRECTORY && args.containsKey(
                ARG_DIRECTORY_CME_ID)) {
            String cmeId = args.get(ARG_DIRECTORY_CME_ID);
            databaseFile = getDirectoryDatabase(context, cmeId);
        } else {
            String currentLayerId = AppFrameworkManager.getInstance().getCurrentLayerUUID();
            // An empty layer UUID is turned into null, which getFile treats as "use the
            // company-level endpoint".
            if (TextUtils.isEmpty(currentLayerId)) {
                databaseFile = getFile(context, databaseType, null);
            } else {
                databaseFile = getFile(context, databaseType, currentLayerId);
            }
        }

        return databaseFile;
    }

    @VisibleForTesting
    public File getMoviesDatabase(Context context, String theaterId) {
        // The returned File is never null, but it may not exist after a failure. Because each type
        // has a single cache file, a later theater's download overwrites an earlier one.
        File moviesDbFile = getCacheFileForDatabase(context, RemoteDatabaseType.MOVIES);
        try {
            Response<ResponseBody> moviesResponse = null;
            Call<ResponseBody> moviesCall = getApi().getMoviesDatabaseForTheater(theaterId);
            if (moviesCall != null) {
                moviesResponse = moviesCall.execute();

                // Throws HttpException for a non-successful response, and the catch below then
                // deletes the cache file.
                onWriteNetworkResponseToDisk(moviesDbFile, moviesResponse);
            }
        } catch (HttpException re) {
            re.printStackTrace();
            moviesDbFile.delete();
        } catch (IOException ie) {
            ie.printStackTrace();
            moviesDbFile.delete();
        }
        return moviesDbFile;
    }

    @VisibleForTesting
    public File getDirectoryDatabase(Context context, String cmeId) {
        File directoryFile = getCacheFileForDatabase(context, RemoteDatabaseType.PROPERTY_DIRECTORY);
        try {
            Response<ResponseBody> directoryResponse = null;
            // The directory is looked up under the current application UUID together with the
            // given cme id.
            Call<ResponseBody> directoryCall = getApi().getDirectoryByCmeId(AppFrameworkManager.getInstance().getApplicationUUID(),
                    cmeId);
            if (directoryCall != null) {
                directoryResponse = directoryCall.execute();

                onWriteNetworkResponseToDisk(directoryFile, directoryResponse);
            }
        } catch (HttpException re) {
            re.printStackTrace();
            directoryFile.delete();
        } catch (IOException e) {
            e.printStackTrace();
            directoryFile.delete();
        }
        return directoryFile;
    }

    protected File getFile(Context context, RemoteDatabaseType databaseType, String layerId) {
        File databaseFile = getCacheFileForDatabase(context, databaseType);
        try {
            Response<ResponseBody> databaseResponse = null;
            Call<ResponseBody> databaseCall = null;
            // APPLICATION_DETAILS and EULA always go to the company level, even when a layer is
            // selected.
            if (layerId == null || RemoteDatabaseType.APPLICATION_DETAILS == databaseType
                || RemoteDatabaseType.EULA == databaseType) {
                // if there is no layerId, or if we are trying to fetch an exclusively company-level database type, then
                // fetch the company level type
                databaseCall = getApi().getCompanyLevelDatabase(AppFrameworkManager.getInstance().getApplicationUUID(),
                        databaseType.getDatabaseInt());
            } else {
                // fetch the database for the current property/layer
                databaseCall = getApi().getPropertyLevelDatabase(AppFrameworkManager.getInstance().getApplicationUUID(), layerId,
                        databaseType.getDatabaseInt());

            }
            if (databaseCall != null) {
                databaseResponse = databaseCall.execute();

                onWriteNetworkResponseToDisk(databaseFile, databaseResponse);
            }
        } catch (HttpException re) {
            re.printStackTrace();
            // Deleting on failure means callers can use File.exists() to tell whether a usable
            // database is on disk.
            databaseFile.delete();
        } catch (IOException e) {
            e.printStackTrace();
            databaseFile.delete();
        }

        return databaseFile;
    }

    /**
     * An unsuccessful response throws HttpException, upon which the callers delete the file.
     * Writes the whole body to the file only when both the response and its body are present;
     * otherwise the file is left as it was. The body is read fully into memory before the file is
     * opened, so a failed read throws before any existing cache file is truncated. A write failure
     * deletes the partial file and is not rethrown, so callers see no exception in that case.
     */
    private void onWriteNetworkResponseToDisk(File file, Response<ResponseBody> response) throws IOException {

        // A null response passes this check and is then skipped by the body check, leaving the
        // file unchanged.
        if (response != null && !response.isSuccessful()) {
            throw new HttpException(response);
        }
        if (response != null && response.body() != null) {
            // Reads the entire body into a byte array, so the file's size is limited by available
            // memory.
            byte[] fileBytes = response.body().bytes();
            FileOutputStream fout = null;
            OutputStream out = null;
            try {
                fout = new FileOutputStream(file);
                out = fout;

                IOUtils.write(fileBytes, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                file.delete();
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            } finally {
                // Closes the stream whether or not the write failed; closeQuietly ignores a null
                // stream and any error on close.
                IOUtils.closeQuietly(out);
            }
        }
    }

    @NonNull
    protected File getCacheFileForDatabase(Context context, RemoteDatabaseType databaseType) {
        // For example, EULA maps to "eula.s3db" in the cache directory. Locale.US keeps the
        // lowercasing the same on every device locale, so the file name is stable.
        return new File(context.getCacheDir(), databaseType.name().toLowerCase(Locale.US) + ".s3db");
    }

    @Override
    public ArrayList<AppFrameworkService.DatabaseUpdate> requestRemoteDatabaseVersions(RemoteDatabaseType... types) {
        // One HEAD request is made per requested type. Failures are printed and skipped, so the
        // list can be shorter than the input and can be empty.
        ArrayList<AppFrameworkService.DatabaseUpdate> updates = new ArrayList<>();

        String applicationId = AppFrameworkManager.getInstance().getApplicationUUID();
        String currentLayerId = AppFrameworkManager.getInstance().getCurrentLayerUUID();

        for (int i = 0; i < types.length; i++) {
            Response<Void> databaseResponse;
            try {
                Call<Void> databaseCall = null;
                // Uses the same company-level versus property-level rule as getFile, so each
                // version is checked against the endpoint its file would be downloaded from.
                if (TextUtils.isEmpty(currentLayerId)
                        || RemoteDatabaseType.APPLICATION_DETAILS == types[i]
                        || RemoteDatabaseType.EULA == types[i]) {
                    databaseCall = getApi().checkCompanyLevelDatabase(applicationId, types[i].getDatabaseInt());
                } else {
                    databaseCall = getApi().checkPropertyLevelDatabase(applicationId, currentLayerId, types[i].getDatabaseInt());
                }

                if (databaseCall != null) {
                    databaseResponse = databaseCall.execute();
                    if (databaseResponse != null) {
                        Headers headers = databaseResponse.headers();
                        if (headers != null) {
                            String versionString = headers.get(HEADER_META_VERSION);
                            // Only types whose response carries the version header produce an
                            // entry; the response status is not checked here.
                            if (versionString != null) {
                                int version = Integer.parseInt(versionString);
                                AppFrameworkService.DatabaseUpdate update = new AppFrameworkService.DatabaseUpdate(version,
                                        RemoteDatabaseType.get(String.valueOf(types[i])));
                                updates.add(update);
                            }
                        }
                    }
                }
            } catch (HttpException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return updates;
    }

}

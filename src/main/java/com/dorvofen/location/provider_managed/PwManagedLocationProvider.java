/*
 * A location provider that loads a building's bundle from the app's files directory when it is
 * constructed, then hands the converted data to an AlgorithmManager that serves location updates
 * and debug data. The constructor reads building.json into a Building, turns segments.json and
 * points.json into edge, node and beacon JSON through JsonFileGenerator, and passes hardware.json
 * on as parsed. Every later method depends on that step. When it fails, manager stays null and
 * initialized stays false, so update requests do nothing, isAvailable reports false and
 * getInternalProviders returns null.
 */
package com.dorvofen.location.provider_managed;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.dorvofen.azul.wrapper.ConfigCMX;
import com.dorvofen.azul.wrapper.ConfigSly;
import com.dorvofen.azul.wrapper.ConfigVble;
import com.dorvofen.core.PwLog;
import com.dorvofen.location_core.PwAbstractLocationProvider;
import com.dorvofen.location_core.PwLocationInterceptor;
import com.dorvofen.location_core.PwLocationListener;
import com.dorvofen.location_core.PwLocationProviderConnectivityDetector;
import com.squareup.moshi.Moshi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PwManagedLocationProvider extends PwAbstractLocationProvider {

    private static final String TAG = PwManagedLocationProvider.class.getSimpleName();

    /**
     * Null until the constructor finishes creating it; each method that uses it checks for null
     * first.
     */
    private AlgorithmManager manager;

    /**
     * Set only after every file was found and converted, so it marks a fully built manager.
     */
    private boolean initialized = false;

    private static final String BUILDING_JSON = "building.json";
    private static final String POINTS_JSON = "points.json";
    private static final String SEGMENTS_JSON = "segments.json";
    private static final String HARDWARE_JSON = "hardware.json";

    PwManagedLocationProvider(Application application,
                                 Context context,
                                 PwLocationProviderConnectivityDetector pwLocationProviderConnectivityDetector,
                                 PwLocationInterceptor pwLocationInterceptor,
                                 String buildingId) {
        super(context, pwLocationProviderConnectivityDetector, pwLocationInterceptor);

        try {
            // Bundles live at <filesDir>/bundles/<buildingId>, so a building id of "B1" resolves
            // to files/bundles/B1.
            File bundleRootDir = new File(context.getFilesDir(), "bundles");
            File buildingDir = new File(bundleRootDir, buildingId);
            if (!buildingDir.exists()) {
                // Missing inputs are thrown as IOException, so the outer catch logs them and
                // leaves the provider uninitialized instead of failing the caller.
                throw new IOException("building folder not found");
            }

            // Get building config
            Moshi moshi = new Moshi.Builder().add(JsonAdapterFactory.create()).build();
            File buildingJsonFile = new File(buildingDir, BUILDING_JSON);
            if (!buildingJsonFile.exists()) {
                throw new IOException("building.json not found");
            }

            BuildingBundleManager buildingBundleManager = new BuildingBundleManager(moshi);
            Building building = buildingBundleManager.getBuilding(stringFromFile(buildingJsonFile));
            // A null Building is handled the same way as a missing file.
            if (building == null) {
                throw new IOException("could not parse building.json");
            }

            // Generate internal JSON files
            File segmentsJsonFile = new File(buildingDir, SEGMENTS_JSON);
            // All three remaining files are checked before any conversion, so a missing file stops
            // initialization before AlgorithmManager is created.
            if (!segmentsJsonFile.exists()) {
                throw new IOException("segments.json not found");
            }
            File pointsJsonFile = new File(buildingDir, POINTS_JSON);
            if (!pointsJsonFile.exists()) {
                throw new IOException("points.json not found");
            }
            File hardwareJsonFile = new File(buildingDir, HARDWARE_JSON);
            if (!hardwareJsonFile.exists()) {
                throw new IOException("hardware.json not found");
            }

            try {
                // points.json is read twice because generateNodesJson and generateBeaconsJson each
                // parse their own string. The beacon list keeps only points whose description
                // carries beacon identifiers.
                JSONObject edgeJson = JsonFileGenerator.generateEdgesJson(stringFromFile(segmentsJsonFile));
                JSONObject nodesJson = JsonFileGenerator.generateNodesJson(stringFromFile(pointsJsonFile));
                JSONObject beaconsJson = JsonFileGenerator.generateBeaconsJson(stringFromFile(pointsJsonFile));
                JSONObject hardwareJson = new JSONObject(stringFromFile(hardwareJsonFile));
                // AlgorithmManager receives the parsed Building plus all four JSON objects;
                // hardwareJson is passed whole rather than merged here.
                this.manager = new AlgorithmManager(application, context, building, nodesJson, edgeJson, beaconsJson, hardwareJson);
            } catch (JSONException e) {
                // The failure is logged with the conversion context and rethrown, so the outer
                // catch logs it again and initialized stays false.
                PwLog.e(TAG, "failed to convert edges, nodes, or beacons", e);
                throw e;
            }

            initialized = true;
        } catch (IOException ioe) {
            PwLog.e(TAG, "Init failure: Error accessing file", ioe);
        } catch (JSONException e) {
            PwLog.e(TAG, "Init failure: Failed to generate files for Algorithm", e);
        }
    }

    /**
     * Example: initialized, API 19, Bluetooth on and Wi-Fi off gives false, because the Bluetooth
     * branch needs API 21.
     */
    @Override
    public boolean isAvailable() {
        // True when the provider is initialized and has Bluetooth on (API 21 or later) or Wi-Fi
        // connected or connecting.
        return initialized && ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                getPwLocationProviderConnectivityDetector().isBluetoothEnabled()) ||
                getPwLocationProviderConnectivityDetector().isWifiConnectedOrConnecting(getContext()));
    }

    /**
     * Returns null when the provider is available. Otherwise it sends the user to Bluetooth
     * settings if Wi-Fi is already connected or connecting, and to Wi-Fi settings if not.
     */
    @Override
    public String getSettingIntentAction() {

        if (isAvailable()) {
            return null;
        } else {
            if (getPwLocationProviderConnectivityDetector().isWifiConnectedOrConnecting(getContext())) {
                return Settings.ACTION_BLUETOOTH_SETTINGS;
            } else {
                return Settings.ACTION_WIFI_SETTINGS;
            }
        }
    }

    @Override
    public String locationProviderName() {
        return "MANAGED";
    }

    @Override
    public void requestLocationUpdates(PwLocationListener pwLocationListener) {
        // Requests are dropped silently when initialization failed, since there is no manager to
        // start.
        if(manager != null) {
            manager.start(pwLocationListener);
        }
    }

    /**
     * A public addition that is not part of the overridden provider API. It forwards debug
     * listeners to the manager and is ignored when initialization failed.
     */
    public void addDebugListener(PwAzulDebugLocationListener debugListener) {
        if(manager != null) {
            manager.addDebugListener(debugListener);
        }
    }

    @Override
    public void removeLocationUpdates(PwLocationListener pwLocationListener) {
        // Mirrors requestLocationUpdates: stopping does nothing without a manager.
        if(manager != null) {
            manager.stop(pwLocationListener);
        }
    }

    public List<PwManagedProviderInfo> getInternalProviders() {
        // Stays null when initialization failed, which lets callers tell that case apart from an
        // empty list.
        List<PwManagedProviderInfo> providerList = null;

        if(manager != null) {
            providerList = new ArrayList<>();
            // Each source is listed only when its settings section is non-null, in the order CMX,
            // Senion, then vBLE. getSettings is called again for each source.
            ConfigCMX cmxConfig = manager.getSettings().CONFIG_CMX;
            if(cmxConfig != null) {
                providerList.add(new PwManagedProviderInfo("CMX", cmxConfig.active, cmxConfig.confidenceFactor));
            }
            ConfigSly senionConfig = manager.getSettings().CONFIG_SLY;
            if(senionConfig != null) {
                providerList.add(new PwManagedProviderInfo("Senion", senionConfig.active, senionConfig.confidenceFactor));
            }
            ConfigVble vBLEConfig = manager.getSettings().CONFIG_VBLE;
            if(vBLEConfig != null) {
                String name = "unknown vBLE";
                // Type values other than BEACONPOINT and MIST keep the name "unknown vBLE" but are
                // still listed.
                switch (vBLEConfig.type) {
                    case ConfigVble.BEACONPOINT:
                        name = "BeaconPoint";
                        break;
                    case ConfigVble.MIST:
                        name = "Mist";
                        break;
                }
                providerList.add(new PwManagedProviderInfo(name, vBLEConfig.active, vBLEConfig.confidenceFactor));
            }
        }

        return providerList;
    }

    /**
     * These overrides only delegate to PwAbstractLocationProvider.
     */
    @Override
    public PwLocationInterceptor getLocationInterceptor() {
        return super.getLocationInterceptor();
    }

    @Override
    protected PwLocationProviderConnectivityDetector getPwLocationProviderConnectivityDetector() {
        return super.getPwLocationProviderConnectivityDetector();
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public long getFirstUpdateTime() {
        return super.getFirstUpdateTime();
    }

    /**
     * Helper method to read in a file and return it as a string.
     * Note: line breaks will be removed
     */
    private String stringFromFile(File file) {
        // Returns null if reading fails, after logging. The callers pass the result straight to
        // JSON parsing.
        String str = null;
        BufferedReader bufferedReader = null;

        try {
            InputStream inputStream = new FileInputStream(file);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String lineString;
            // readLine strips each line terminator, so lines are joined with no separator. JSON
            // still parses the same, because its tokens are split by punctuation and its strings
            // cannot hold raw line breaks.
            while((lineString =  bufferedReader.readLine()) != null) {
                stringBuilder.append(lineString);
            }

            str = stringBuilder.toString();
        } catch (IOException e) {
            PwLog.e(TAG, "error reading file", e);
        } finally {
            // The reader is closed in finally so the file is released even when reading fails;
            // closing it also closes the FileInputStream it wraps.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    PwLog.e(TAG, "error closing file", e);
                }
            }
        }
        return str;

    }

}

/*
 * Runs a positioning algorithm (azulWrapper) on a repeating timer and feeds it from a sensor
 * manager and from external location providers chosen by its settings. start builds the wrapper
 * from the building and the serialized nodes, edges, beacons and config, calls prepareData and
 * then init, and reads the resulting Settings. It then starts the sensor manager if any provider
 * config is active, and loads the providers. The repeating algorithmRunnable is posted only when
 * that load reports success. stop cancels the timer and shuts down the sensors and every provider.
 * algorithmRunnable and stopAlgorithmScheduler share the stopHandler flag and algorithmHandler.
 */
package com.dorvofen.location.provider_managed;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;

import com.dorvofen.azul.wrapper.AzulWrapper;
import com.dorvofen.azul.wrapper.ConfigCMX;
import com.dorvofen.azul.wrapper.ConfigSly;
import com.dorvofen.azul.wrapper.ConfigVble;
import com.dorvofen.azul.wrapper.Settings;
import com.dorvofen.core.PwLog;
import com.dorvofen.location.provider_managed.wrapper.CMXManager;
import com.dorvofen.location.provider_managed.wrapper.SenionManager;
import com.dorvofen.location_core.PwLocationListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class AlgorithmManager {
    private static final String TAG = AlgorithmManager.class.getSimpleName();
    /**
     * Delay in milliseconds passed to postDelayed between two azulWrapper.run calls, so the
     * algorithm steps about twice a second.
     */
    private static final int ALGORITHM_INTERVAL = 500;
    private final Application application;
    private final Context context;
    private final Building building;
    //AZUL Manager
    private AzulWrapper azulWrapper;
    private Settings settings;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * that thread must have a Looper or construction throws.
     */
    private Handler algorithmHandler = new Handler();
    /**
     * Set to true only in the success callback of start, so after a failed provider load a later
     * start call repeats the whole setup.
     */
    private boolean initialized = false;
    /**
     * Kept as a JSONObject as well as a string because prepareData takes both forms.
     */
    private JSONObject nodes;
    private AzulAlgoListener azulAlgoListener;
    private PwAzulDebugLocationListener debugListener;
    private final String nodesString;
    private final String edgesString;
    private final String beaconsString;
    private final String hardwareString;
    private SensorManager sensorManager;
    private SensorManagerListener sensorManagerListener;

    //Provider specific listeners and Manager
    private SenionListener senionListener;
    private SenionManager senionManager;
    private CMXListener cmxListener;
    private CMXManager cmxManager;
    private VbleListener vbleListener;
    private VbleManager vbleManager;
    private PwLocationListener listener;
    /**
     * Bound to the main looper. The VBLE success path uses it to start vbleManager and report
     * success on that thread, whichever thread the init callback arrives on.
     */
    Handler runOnUiThreadHandler; // to run stuff on the UI thread

    /**
     * All four JSON objects are turned into strings once here. Calling toString on a null argument
     * throws NullPointerException before anything else is set up.
     */
    public AlgorithmManager(Application application, Context context, Building building, JSONObject nodes, JSONObject edges, JSONObject beacons, JSONObject config) {
        this.application = application;
        this.context = context;
        this.building = building;
        this.nodes = nodes;
        this.nodesString = nodes.toString();
        this.edgesString = edges.toString();
        this.beaconsString = beacons.toString();
        this.hardwareString = config.toString();
        this.runOnUiThreadHandler = new Handler(context.getMainLooper());

    }

    /**
     * Each run does one algorithm step and then reschedules itself. It checks stopHandler after
     * the step, so a run already in progress when stopAlgorithmScheduler executes will not post
     * itself again.
     */
    private Runnable algorithmRunnable = new Runnable() {
        @Override
        public void run() {
            azulWrapper.run();
            if (!stopHandler) algorithmHandler.postDelayed(this, ALGORITHM_INTERVAL);

        }
    };
    /**
     * Cleared only in the start success callback. It is set by stopAlgorithmScheduler, including
     * the calls made while providers start.
     */
    boolean stopHandler = false;

    /**
     * Does nothing while initialized is true. A debug listener added earlier is attached before
     * the wrapper is created, so it sees events from init onward.
     */
    public void start(PwLocationListener listener) {
        if (!initialized) {
            this.listener = listener;
            azulAlgoListener = new AzulAlgoListener(listener);
            if (debugListener != null) {
                azulAlgoListener.addDebugListener(debugListener);
            }

            azulWrapper = new AzulWrapper(context, azulAlgoListener);
            // Builds the hardware table from the raw config string and the building before
            // prepareData receives it.
            PlatformConfigurationImpl hardwareTableString = JsonFileGenerator.generateCustomConfig(hardwareString, building);
            azulWrapper.prepareData(building, hardwareTableString, nodes, nodesString, edgesString, beaconsString);
            azulWrapper.init();
            // Settings exist only after init, so this read must follow it.
            settings = azulWrapper.getAzulSettings();
            // The sensor manager runs only if at least one of the three provider configs is
            // present and active. Any earlier instance is stopped first, so a repeated start does
            // not leave two running.
            if (((settings.CONFIG_VBLE != null) && settings.CONFIG_VBLE.active) ||
                    ((settings.CONFIG_SLY != null) && settings.CONFIG_SLY.active) ||
                    ((settings.CONFIG_CMX != null) && (settings.CONFIG_CMX.active))) {
                stopSensorManager();
                sensorManagerListener = new SensorManagerListener(azulWrapper);
                sensorManager = new SensorManager(context, sensorManagerListener);
                sensorManager.start();
            }
            // On success the flag is cleared, the runnable is posted at once, and initialized is
            // set. On failure the error is only logged, so no algorithm loop runs and initialized
            // stays false.
            loadProviderServices(settings, new ProviderCallback() {
                @Override
                public void onSuccess() {
                    stopHandler = false;
                    algorithmHandler.post(algorithmRunnable);
                    initialized = true;
                }

                @Override
                public void onFailure(Throwable throwable) {
                    PwLog.e(TAG, "Failed to load Provider services", throwable);
                }
            });

        }
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * Cancels the timer first, so no algorithm step runs while the sensors and providers shut
     * down. Each stop helper checks for null, so providers that were never started are skipped.
     */
    public void stop(PwLocationListener listener) {
        stopAlgorithmScheduler();
        stopSensorManager();
        stopGaltaNorProvider();
        stopCMXProvider();
        stopVbleProvider();
        initialized = false;

    }

    private void stopSensorManager() {
        if (sensorManager != null) sensorManager.stop();

    }


    /**
     * Can be called before or after start. The listener is stored for the next start and is also
     * attached to the current azulAlgoListener if one exists.
     */
    void addDebugListener(PwAzulDebugLocationListener listener) {
        debugListener = listener;
        if (azulAlgoListener != null) {
            azulAlgoListener.addDebugListener(listener);
        }
    }


    /**
     * An active VBLE config excludes the other branch: it initializes asynchronously and reports
     * success only after vbleManager has started on the main looper. Otherwise the SLY and CMX
     * providers start synchronously and success is reported right away. When settings is null,
     * neither callback method is called.
     */
    private void loadProviderServices(final Settings settings, final ProviderCallback callback) {
        if (settings != null) {

            // The debug listener receives the settings text before any provider is created.
            if (debugListener != null) debugListener.onSettingsInitialized(settings.toString());
            if ((settings.CONFIG_VBLE != null) && (settings.CONFIG_VBLE.active)) {
                if (Build.VERSION.SDK_INT >= 21) {
                    vbleListener = new VbleListener(this, azulWrapper);
                    initVBLEProvider(settings.CONFIG_VBLE, new ProviderCallback() {
                        @Override
                        public void onSuccess() {
                            runOnUiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    vbleManager.start();
                                    callback.onSuccess();
                                }
                            });
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            PwLog.e(TAG, throwable.getMessage());
                            callback.onFailure(throwable);
                        }
                    });
                } else {
                    // Below API 21 the failure is reported without creating any VBLE objects.
                    Throwable throwable = new Exception("Unable to init VBLE provider, current API level is < 21");
                    callback.onFailure(throwable);
                }
            } else {
                if ((settings.CONFIG_SLY != null) && settings.CONFIG_SLY.active) {
                    senionListener = new SenionListener(this, azulWrapper);
                    startGaltaNorProvider(settings.CONFIG_SLY);
                }
                if ((settings.CONFIG_CMX != null) && settings.CONFIG_CMX.active) {
                    cmxListener = new CMXListener(this, azulWrapper);
                    startCMXProvider(settings.CONFIG_CMX);
                }
                // Reported even if startGaltaNorProvider or startCMXProvider returned early after
                // logging a missing field, or if neither config was active.
                callback.onSuccess();
            }

        }
    }


    /**
     * Starts the Senion lab provider.  The ConfigSly instance is useful for its metadata to pass to the provider
     *
     * @param senion  ConfigSly instance containing configuration info
     */
    private void startGaltaNorProvider(ConfigSly senion) {
        // Both mapKey and customerId are required. A missing one is only logged and is not passed
        // on as a failure.
        if (senion.mapKey == null) {
            PwLog.e(TAG, "Error initializing Senion provider - mapKey is null");
            return;
        }
        if (senion.customerId == null) {
            PwLog.e(TAG, "Error initializing Senion provider - customerId is null");
            return;
        }

        // Clears any pending algorithm runs. The success callback in start later clears
        // stopHandler and posts the runnable again, so the loop still resumes after this provider
        // starts.
        stopAlgorithmScheduler();

        // The manager gets the context only through a WeakReference.
        senionManager = new SenionManager(new WeakReference<Context>(context),
                senion.mapKey, senion.customerId, senionListener);
        senionManager.start();

    }

    private void stopGaltaNorProvider() {
        if (senionManager != null) senionManager.stop();

    }

    /**
     * Checks mobileSdkKey, then floorIDMapping, then referencePointsMapping. The first null field
     * fails the callback with an IllegalArgumentException whose message depends on whether type
     * equals BEACONPOINT.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initVBLEProvider(ConfigVble configVble, ProviderCallback callback) {
        // type 0 is Beacon Point, anything else is Mist
        if (configVble.mobileSdkKey == null) {
            String errorMessage;
            errorMessage = (configVble.type == ConfigVble.BEACONPOINT) ? "Error initializing Beacon Point provider - bpOrgId is null" : "Error initializing Mist provider - mistOrgId is null";
            callback.onFailure(new IllegalArgumentException(errorMessage));
            return;
        }

        if (configVble.floorIDMapping == null) {
            String errorMessage;
            errorMessage = (configVble.type == ConfigVble.BEACONPOINT) ? "Error initializing Beacon Point provider - floorIDMapping is null" : "Error initializing Mist provider - floorIDMapping is null";
            callback.onFailure(new IllegalArgumentException(errorMessage));
            return;
        }

        if (configVble.referencePointsMapping == null) {
            String errorMessage;
            errorMessage = (configVble.type == ConfigVble.BEACONPOINT) ? "Error initializing Beacon Point provider - referencePointsMapping is null" : "Error initializing Mist provider - referencePointsMapping is null";
            callback.onFailure(new IllegalArgumentException(errorMessage));
            return;
        }
        // Stops any previous manager and unregisters its receiver before the replacement is
        // created, so repeated starts do not leave an old receiver registered.
        stopVbleProvider();
        vbleManager = new VbleManager(configVble.type,
                application,
                configVble.mobileSdkKey, vbleListener,
                configVble.floorIDMapping,
                configVble.referencePointsMapping);

        // The receiver is registered before init, which reports through the same callback whose
        // success path then starts the manager.
        vbleManager.registerConnectivityReceiver();
        vbleManager.init(callback);


    }

    /**
     * Stops the manager and then unregisters the receiver that initVBLEProvider registered.
     */
    private void stopVbleProvider() {
        if (vbleManager != null) {
            vbleManager.stop();
            vbleManager.unregisterConnectivityReceiver();
        }
    }

    private void startCMXProvider(ConfigCMX cmx) {
        String venueId = cmx.venueGuid;
        // A missing venueGuid is only logged, and loadProviderServices still reports success.
        if (venueId == null) {
            PwLog.e(TAG, "Error initializing CMX provider - venueGuid is null");
            return;
        }
        stopAlgorithmScheduler();
        if (cmx.floorIDMapping != null) {
            // Copies the mapping into a new HashMap, so later changes to cmx.floorIDMapping do not
            // reach the manager. A null mapping is passed as null.
            Map<String, Long> floorMap = new HashMap<>();
            floorMap.putAll(cmx.floorIDMapping);
            cmxManager = new CMXManager(new WeakReference<>(context), venueId, cmxListener, floorMap);
        } else {
            cmxManager = new CMXManager(new WeakReference<>(context), venueId, cmxListener, null);
        }
        cmxManager.start();

    }

    private void stopCMXProvider() {
        if (cmxManager != null) cmxManager.stop();

    }

    /**
     * Sets the flag first, so a run already executing does not repost. It then removes the
     * runnable and every other pending callback or message on this handler.
     */
    private void stopAlgorithmScheduler() {
        stopHandler = true;
        if (algorithmHandler != null) {
            algorithmHandler.removeCallbacks(algorithmRunnable, null);
            algorithmHandler.removeCallbacksAndMessages(null);

        }
    }

    /**
     * Carries the outcome of a provider load from loadProviderServices and initVBLEProvider back
     * to start.
     */
    interface ProviderCallback {
        void onSuccess();

        void onFailure(Throwable throwable);
    }
}

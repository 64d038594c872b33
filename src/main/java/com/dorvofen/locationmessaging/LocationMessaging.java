package com.dorvofen.locationmessaging;

import android.content.Context;
import android.content.IntentFilter;
import android.support.annotation.VisibleForTesting;

import com.dorvofen.core.PwCoreSession;
import com.dorvofen.locationmessaging.attributes.AttributeManager;
import com.dorvofen.locationmessaging.attributes.internal.AttributeManagerImpl;
import com.dorvofen.locationmessaging.internal.analytics.AnalyticsManager;
import com.dorvofen.locationmessaging.internal.analytics.AnalyticsManagerImpl;
import com.dorvofen.locationmessaging.internal.database.SQLiteDatabaseManager;
import com.dorvofen.locationmessaging.internal.database.SQLiteDatabaseManagerImpl;
import com.dorvofen.locationmessaging.internal.entities.Config;
import com.dorvofen.locationmessaging.internal.entities.Device;
import com.dorvofen.locationmessaging.internal.location.GmsLocationProvider;
import com.dorvofen.locationmessaging.internal.location.LocationProvider;
import com.dorvofen.locationmessaging.internal.network.NetworkManager;
import com.dorvofen.locationmessaging.internal.network.NetworkManagerImpl;
import com.dorvofen.locationmessaging.internal.preferences.SecurePreferences;
import com.dorvofen.locationmessaging.location.LocationManager;
import com.dorvofen.locationmessaging.location.internal.LocationManagerImpl;
import com.dorvofen.locationmessaging.log.CompositeLogger;
import com.dorvofen.locationmessaging.log.FileLogger;
import com.dorvofen.locationmessaging.log.LogLogger;
import com.dorvofen.locationmessaging.log.Logger;
import com.dorvofen.locationmessaging.log.Logging;
import com.dorvofen.locationmessaging.log.VoidLogger;
import com.dorvofen.locationmessaging.messages.MessageManager;
import com.dorvofen.locationmessaging.messages.internal.MessageManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Main entry point of the Location Messaging SDK.
 */
public final class LocationMessaging {
    private static final String TAG = LocationMessaging.class.getSimpleName();

    /**
     * Intent for broadcasting that a message was added. This could be a new message or
     * update to an existing message.
     */
    private static final String ADD_MESSAGE_KEY = "addOrUpdateMessage";

    /**
     * Both actions are delivered to the same message manager receiver.
     */
    private static final String SINGLE_BROADCAST_MESSAGE = "singleBroadcast";
    /**
     * The instance created by the last call to create; null until initialized.
     */
    @VisibleForTesting
    static LocationMessaging sInstance;

    private Config mConfig;
    private LocationManager mLocationManager;
    private AttributeManagerImpl mAttributeManager;
    private MessageManagerImpl mMessageManager;
    private AnalyticsManager mAnalyticsManager;
    private Device mDevice;
    private SecurePreferences mPreferences;
    private NetworkManagerImpl mNetworkManager;

    /**
     * Create the Location Messaging SDK instance using the default dependencies.
     *
     * @param context the service context
     * @param config the configuration to initialize LocationsMessaging with
     * @return the newly created LocationMessaging.
     */
    private static LocationMessaging create(Context context, Config config) {
        SQLiteDatabaseManager dbManager = new SQLiteDatabaseManagerImpl(context, config);
        SecurePreferences preferences = new SecurePreferences(dbManager);
        LocationProvider locationProvider = new GmsLocationProvider(context, preferences);
        return create(context, config, dbManager, preferences, locationProvider);
    }


    /**
     * Used for testing. This allows us to pass in mocks and test the injected dependencies.
     * @param context
     * @param config
     * @param dbManager
     * @param preferences
     * @param locationProvider
     * @return the newly created LocationMessaging.
     */
    @VisibleForTesting
    static LocationMessaging create(Context context, Config config, SQLiteDatabaseManager dbManager, SecurePreferences preferences, LocationProvider locationProvider) {
        Device device = new Device(context, preferences, locationProvider);
        AnalyticsManager analyticsManager = new AnalyticsManagerImpl(context, preferences, device, PwCoreSession.getInstance());
        NetworkManagerImpl networkManager = new NetworkManagerImpl(config.appId(), device);
        LocationManager locationManager = new LocationManagerImpl(context, dbManager, networkManager, analyticsManager, preferences);
        return create(context, config, dbManager, preferences, device, analyticsManager, networkManager, locationManager);
    }

    @VisibleForTesting
    static LocationMessaging create(Context context, Config config, SQLiteDatabaseManager dbManager, SecurePreferences preferences, Device device,
                                    AnalyticsManager analyticsManager, NetworkManagerImpl networkManager, LocationManager locationManager) {
        // Each create replaces the static instance; receivers registered by a previous instance
        // are not unregistered.
        sInstance = new LocationMessaging(context, config, dbManager, preferences, device, analyticsManager, networkManager, locationManager);
        return sInstance;
    }

    private LocationMessaging(Context context, Config config, SQLiteDatabaseManager dbManager, SecurePreferences preferences, Device device,
                              AnalyticsManager analyticsManager, NetworkManagerImpl networkManager, LocationManager locationManager) {
        // Logger is installed first so the managers built below log through the configured logger.
        Logging.setLogger(config.logger());
        mConfig = config;
        mPreferences = preferences;
        mAnalyticsManager = analyticsManager;
        mNetworkManager = networkManager;
        mLocationManager = locationManager;

        mDevice = device;
        // Created here rather than injected, so tests cannot replace these two managers.
        mAttributeManager = new AttributeManagerImpl(mNetworkManager, mAnalyticsManager);
        mMessageManager = new MessageManagerImpl(context, dbManager, mNetworkManager, mAnalyticsManager);

        init(context);
    }

    private void init(Context context) {
        IntentFilter messageAddedFilter = new IntentFilter(ADD_MESSAGE_KEY);
        IntentFilter singleBroadcastFilter = new IntentFilter(SINGLE_BROADCAST_MESSAGE);

        // Registering the one receiver twice with different filters lets it receive both actions.
        context.registerReceiver(mMessageManager, messageAddedFilter);
        context.registerReceiver(mMessageManager, singleBroadcastFilter);
    }

    /**
     * Get the current attribute engine.
     * @return the AttributeManager
     */
    public static AttributeManager attributeManager() {
        // Every static accessor throws IllegalStateException until build() has run.
        checkInitialized();
        return sInstance.mAttributeManager;
    }

    /**
     * Get the Location Engine
     * @return the location manager
     */
    public static LocationManager locationManager() {
        checkInitialized();
        return sInstance.mLocationManager;
    }


    /**
     * Get the Message Engine
     * @return the message manager
     */
    public static MessageManager messageManager() {
        checkInitialized();
        return sInstance.mMessageManager;
    }

    /**
     * Get the Analytics Engine
     * @return the analytics manager
     */
    public static AnalyticsManager analytics() {
        checkInitialized();
        return sInstance.mAnalyticsManager;
    }

    /**
     * Get the Cache Preferences
     * @return the shared preferences that can be used around the app
     */
    public static SecurePreferences preferences() {
        checkInitialized();
        return sInstance.mPreferences;
    }

    /**
     * Get the Network Management Engine
     * @return the network manager
     */
    public static NetworkManager networkManager() {
        checkInitialized();
        return sInstance.mNetworkManager;
    }


    /**
     * Send static id to the core serivces
     * @param uniqueIdentifer any value that is a unique identifier to the given user
     * @param cb callback for determining what to do with the request
     */
    public static void sendStaticId(String uniqueIdentifer, Callback<Boolean> cb) {
        checkInitialized();
        sInstance.mNetworkManager.sendStaticId(uniqueIdentifer, cb);
    }

    /**
     * Get the device ID
     * @return a unique identifier of this device.
     */
    public static String deviceId() {
        checkInitialized();
        return sInstance.mDevice.deviceId();
    }

    public static Config config() {
        checkInitialized();
        return sInstance.mConfig;
    }
    private static void checkInitialized() {
        if (sInstance == null) {
            throw new IllegalStateException("LocationMessaging must be initialized");
        }
    }

    /**
     * Use this builder to build an instance of the Location Messaging.
     */
    final public static class Builder {
        /**
         * -1 marks an unset appId, so -1 itself cannot be used as a real id.
         */
        private long mAppId = -1;
        private Context mContext;
        private final List<Logger> mLoggers = new ArrayList<Logger>();
        private PwCoreSession.Environment mEnvironment;

        /**
         * Required Builder constructor.
         * @param context the Android context.
         */
        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Required App ID for this application.
         *
         * @param appId the application associated to this app.
         */
        public Builder appId(long appId) {
            mAppId = appId;
            return this;
        }

        /**
         * Optional Set of Loggers for this Engine. If none are added, nothing is logged in the
         * PROD environment; otherwise the sdk logs to the Logcat and to a file.
         */
        public Builder addLogger(Logger logger) {
            mLoggers.add(logger);
            return this;
        }

        public LocationMessaging build() {
            // Missing names are appended so one exception can list every absent property, e.g. "
            // appId".
            String missing = "";
            if (mAppId == -1) {
                missing += " appId";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Required properties are missing:" + missing);
            }

            // Requires the core session to be set up before build(), since the environment picks
            // the default loggers.
            mEnvironment = PwCoreSession.getInstance().getEnvironment();

            // Defaults apply only when no logger was added; a custom logger fully replaces them.
            if (mLoggers.isEmpty()) {
                //we need the default loggers
                switch (mEnvironment) {
                    case PROD:
                        mLoggers.add(new VoidLogger());
                        break;
                    default:
                        mLoggers.add(new LogLogger());
                        mLoggers.add(new FileLogger(mContext, mAppId));
                        break;

                }
            }

            final Logger logger;
            // A single logger is used directly to avoid wrapping it in a composite.
            if (mLoggers.size() == 1) {
                logger = mLoggers.get(0);
            } else {
                logger = new CompositeLogger(mLoggers);
            }

            return LocationMessaging
                    .create(mContext,
                            new Config(mAppId, logger));
        }

    }
}

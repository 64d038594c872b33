package com.dorvofen.appframework.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorvofen.appframework.core.afdeviceapi.model.FormDataItem;
import com.dorvofen.appframework.core.afdeviceapi.model.FormSubmit;
import com.dorvofen.appframework.core.analytics.AnalyticsListener;
import com.dorvofen.appframework.core.auth.model.ForgotPasswordRequest;
import com.dorvofen.appframework.core.auth.model.LoginRequest;
import com.dorvofen.appframework.core.auth.model.LoginResponse;
import com.dorvofen.appframework.core.bootstrap.appbuilder.AppBuilderBootstrapSource;
import com.dorvofen.appframework.core.model.boot.AdvertisementSettings;
import com.dorvofen.appframework.core.model.boot.AppSettings;
import com.dorvofen.appframework.core.model.boot.AppVersion;
import com.dorvofen.appframework.core.model.boot.Application;
import com.dorvofen.appframework.core.model.boot.Building;
import com.dorvofen.appframework.core.model.boot.Campus;
import com.dorvofen.appframework.core.model.boot.GeoSettings;
import com.dorvofen.appframework.core.model.boot.Layer;
import com.dorvofen.appframework.core.model.boot.LayerMetadata;
import com.dorvofen.appframework.core.model.boot.MapSettings;
import com.dorvofen.appframework.core.model.boot.VSSettings;
import com.dorvofen.appframework.core.model.boot.Venue;
import com.dorvofen.appframework.core.persistance.ContentStorage;
import com.dorvofen.appframework.core.persistance.ContentStorageProvider;
import com.dorvofen.appframework.core.provider.CoreProvider;
import com.dorvofen.appframework.core.setting.AbsSettingsItemFragment;
import com.dorvofen.appframework.core.setting.SettingsOptions;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.core.PwCoreSession;
import com.dorvofen.core.PwLog;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Random;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The manager is the central point of the application environment.  You can access global methods and service information here.
 */
public class AppFrameworkManager {

    @SuppressLint("StaticFieldLeak")
    private static AppFrameworkManager INSTANCE = null;
    /**
     * This field is static, so it outlives stop(). It keeps the previous provider's storage if a
     * later start finds no ContentStorageProvider.
     */
    private static ContentStorage mStorage = null;
    private Deque<AbsAppFrameworkModule> mModules = new ArrayDeque<>();

    private DatabaseVersionManager mDatabaseVersionManager;

    private Context mApplicationContext;

    private String mDeviceUniqueId = null;

    private String mWebId = "YOUR_WEB_ID";
    private String mWebKey= "YOUR_WEB_KEY";

    private String mDeviceType;
    private List<Layer> mLayers;
    private List<Building> mBuildingList;
    private String mCurrentLayerUUID;
    private String mCoreAuthority = null;
    private String mApplicationUUID;
    private ArrayMap<String, String> mConfiguration;

    private SharedPreferences mSharedPreferences;
    /**
     * The builder is shared and mutable. Callers that add interceptors change it for everyone who
     * builds from it afterwards.
     */
    private OkHttpClient.Builder mOkHttpClientBuilder;

    private VSSettings mVsSettings;

    private HashMap<Class, AbsAppFrameworkModule> mModuleByInterfaceLookupCache = new HashMap<>();
    private HashMap<Class, AbsAppFrameworkModule> mModuleByExtendedClassLookupCache = new HashMap<>();

    private Gson mGsonInstance;

    private AppFrameworkManager() {
    	// Ensure no additional instances of AppFrameworkManager can be created
    };
    
    private AppFrameworkManager(Context context, DatabaseVersionManager databaseVersionManager, SharedPreferences sharedPreferences, @NonNull ArrayMap<String, String> configuration) {
        LogWrap.d();

        mApplicationContext = context.getApplicationContext();

        mConfiguration = configuration;
        mDatabaseVersionManager = databaseVersionManager;

        mApplicationUUID = mConfiguration.get("core.application_uuid");

        mCoreAuthority = configuration.get("core.provider_authority");
        mSharedPreferences = sharedPreferences;

        mGsonInstance = new GsonBuilder()
                        .registerTypeAdapterFactory(VSSettings.typeAdapterFactory())
                        .registerTypeAdapterFactory(Venue.typeAdapterFactory())
                        .registerTypeAdapterFactory(Application.typeAdapterFactory())
                        .registerTypeAdapterFactory(Campus.typeAdapterFactory())
                        .registerTypeAdapterFactory(Building.typeAdapterFactory())
                        .registerTypeAdapterFactory(MapSettings.typeAdapterFactory())
                        .registerTypeAdapterFactory(GeoSettings.typeAdapterFactory())
                        .registerTypeAdapterFactory(Layer.typeAdapterFactory())
                        .registerTypeAdapterFactory(LayerMetadata.typeAdapterFactory())
                        .registerTypeAdapterFactory(AppSettings.typeAdapterFactory())
                        .registerTypeAdapterFactory(AdvertisementSettings.typeAdapterFactory())
                        .registerTypeAdapterFactory(AppVersion.typeAdapterFactory())
                        .registerTypeAdapterFactory(LoginResponse.typeAdapterFactory())
                        .registerTypeAdapterFactory(LoginRequest.typeAdapterFactory())
                        .registerTypeAdapterFactory(ForgotPasswordRequest.typeAdapterFactory())
                        .registerTypeAdapterFactory(FormDataItem.typeAdapterFactory())
                        .registerTypeAdapterFactory(FormSubmit.typeAdapterFactory())
                        .create();

        // This needs mGsonInstance and mConfiguration to be assigned first, because it parses JSON
        // and writes ad configuration keys. The persisted version is passed back, so nothing is
        // rewritten. On the first run the stored JSON is null, Gson returns null, and the
        // settings, layers and buildings stay unset.
        putRawApplicationSettings(mSharedPreferences.getString("pref_raw_app_settings", null), mSharedPreferences.getInt("settings_version", -1));
        mCurrentLayerUUID =  getPersistedLayerUUID();
        Display display = ((WindowManager) mApplicationContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point screenSize = new Point();
        display.getSize(screenSize);

        int width = screenSize.x;
        int height = screenSize.y;
        // This encodes the pixel size from Display.getSize, for example "android:1080x1920". The
        // value is fixed at construction and not updated on rotation.
        mDeviceType = "android:" + width + "x" + height;

        mDeviceUniqueId = mSharedPreferences.getString("pref_device_uuid", null);
        // The id is generated once and persisted, so it is stable across launches until the
        // preferences are cleared. An empty stored string counts as missing.
        if (TextUtils.isEmpty(mDeviceUniqueId)) {
            mDeviceUniqueId = generateUuid();
            mSharedPreferences.edit().putString("pref_device_uuid", mDeviceUniqueId).apply();
        }

        if(TextUtils.isEmpty(mApplicationUUID)) {
            LogWrap.e("Application UUID must be specified as core.application_uuid");
        }

        if(TextUtils.isEmpty(mCoreAuthority)) {
            LogWrap.e("Core Provider Authority must be specified as core.provider_authority");
        }

        // Create an OkHttp client builder for use on all calls
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

        // Logging interceptor: full bodies while logging is enabled, nothing otherwise
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // The level is chosen once, at construction. Calling setDebug later does not change what
        // this client logs.
        if(LogWrap.isLogging()){
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        }else{
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
        okHttpBuilder.addInterceptor(loggingInterceptor);
        // Interceptor that decorates each call with the current device locale.
        okHttpBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                request = request.newBuilder()
                        .addHeader("Accept-Language", Locale.getDefault().getLanguage())
                        .build();
                return chain.proceed(request);
            }
        });

        // Follow redirects, including between http and https
        okHttpBuilder.followRedirects(true);
        okHttpBuilder.followSslRedirects(true);

        mOkHttpClientBuilder = okHttpBuilder;
    }

    /**
     * Returns the current AppFrameworkManager instance.  If null then this was called before
     * the start() method.  If you want to verify if the AppFrameworkManager exists, then call
     * the static method AppFrameworkManager.isReady()
     * @return A reference to the AppFrameworkManager instance
     */
    public static AppFrameworkManager getInstance() {
        if (INSTANCE == null) {
            throw new RuntimeException("getInstance() called without first calling start.");
        }
        return INSTANCE;
    }

    public static boolean isReady() {
        return INSTANCE != null;
    }
    
    /**
     * Starts the AppFrameworkManager singleton with the passed in module array
     * @param context the applications context
     * @param modules the modules to boot with
     */
    public static void start(Context context, String applicationUUID, AbsAppFrameworkModule... modules) {
        start(context, applicationUUID, null, modules);
    }

    /**
     * Starts the AppFrameworkManager singleton with the passed in module array
     * @param context the applications context
     * @param modules the modules to boot with
     */
    public static void start(Context context, String applicationUUID, String coreAuthority, AbsAppFrameworkModule... modules) {
        Builder builder = new Builder(context);
        builder.modules(modules);

        ArrayMap<String, String> configurationMap = new ArrayMap<>();
        configurationMap.put("core.application_uuid", applicationUUID);
        configurationMap.put("core.provider_authority", coreAuthority);

        builder.databaseVersionManager(new DatabaseVersionManagerImpl(context.getApplicationContext()));
        builder.configurationMap(configurationMap);


        start(builder);
    }


    /**
     * Starts the AppFrameworkManager with an instance that was built by a Builder.
     *
     * @param builder the builder that creates the instance
     */
    public static void start(Builder builder) {
        LogWrap.d();
        // The singleton is published before any module callback runs, so modules may call
        // getInstance() from onRegisterModuleConfiguration and onFrameworkInit. If start fails
        // partway, the half-started instance stays set.
        INSTANCE = builder.build();
        long startTime = System.currentTimeMillis();

        // This is the only place the build identifier is reported. It is written before modules
        // start, so it is present even if a module fails during init.
        crashlyticsSetString("git_sha", "8a95744");

        // This lookup sees only the modules the builder placed in the list, because required
        // modules are appended further down. The result is also cached, so a storage provider
        // added later by onRequiredModules will not be found here or by later calls until the
        // interface cache is cleared.
        AbsAppFrameworkModule storageModule = getInstance().getModuleThatImplements(ContentStorageProvider.class);

        if(storageModule!=null){
            mStorage = ((ContentStorageProvider)storageModule).getStorage();
        }

        // Iterate through all modules and call onRegisterModuleConfiguration() in backwards order and then register all module required modules and register them
        AbsAppFrameworkModule[] modules = INSTANCE.getModules();
        // The builder puts its default modules at the tail and modules passed to modules() at the
        // head. Walking from the last index therefore configures the defaults before the caller's
        // modules. The loop works on an array snapshot, so modules appended below are not visited
        // again here.
        for (int i = modules.length - 1; i >= 0; i--) {
            AbsAppFrameworkModule module = modules[i];
            module.onRegisterModuleConfiguration();
            List<AbsAppFrameworkModule> requiredModules = module.onRequiredModules();
            if (requiredModules != null) {
                for (AbsAppFrameworkModule submodule : requiredModules) {
                    // Register config for sub modules as well
                    submodule.onRegisterModuleConfiguration();
                    // Required modules are appended to the tail of the live queue and get their
                    // configuration registered here. Their own onRequiredModules is never
                    // consulted, so requirements resolve only one level deep. A module requested
                    // by two parents is added twice.
                    INSTANCE.getModuleQueue().add(submodule);
                    LogWrap.d(module.getClass().getSimpleName() + " added module [" +submodule+"]");
                }
            }
        }

        // Required modules were appended to the queue, so reload the array before calling onFrameworkInit
        modules = INSTANCE.getModules();

        // Verify all keys to make sure no one is setting a key that was not registered by any module
        for(String key : INSTANCE.getConfigurationKeys()){
            boolean foundKey = false;
            if(modules!=null){
                for (AbsAppFrameworkModule module : modules) {
                    if(module.getConfigurationKeys()!=null){
                        foundKey = module.getConfigurationKeys().contains(key);
                        if(foundKey){
                            break;
                        }
                    }
                }
            }
            if(!foundKey){
                throw new RuntimeException("Key [" + key + "] has not been registered by any modules.  Please verify that you are using " +
                        "the correct key for the configuration you wish to change.");
            }
        }

        // start expects a CoreModule in the list, because onFrameworkInit is called on the result
        // without a null check. CoreModule is initialised first, since the other modules'
        // onFrameworkInit may depend on it.
        AbsAppFrameworkModule coreModule = getInstance().getModule(CoreModule.class);

        // Call CoreModule.onFrameworkInit before any other modules initialization occurs
        coreModule.onFrameworkInit();

        // This uses the same tail-to-head order as registration, so the builder's defaults and the
        // required modules appended to the tail initialise before the caller's own modules.
        for (int i = modules.length - 1; i >= 0; i--) {
            AbsAppFrameworkModule module = modules[i];
            LogWrap.d("Module: " + module.getClass().getName() + " v" + module.getVersion());

            if (module == coreModule) {
                LogWrap.d("CoreModule previously initialized.");
                continue;
            }

            module.onFrameworkInit();

            crashlyticsSetString(module.getClass().getName(), module.getVersion());
        }

        LogWrap.d("Initializing any custom table modules that have been added by developer.");
        if(CoreProvider.getInstance()!=null) {
            CoreProvider.getInstance().initializeCustomTableModules();
        }

        LogWrap.i("[start] completed in "+(System.currentTimeMillis() - startTime)+"ms");

    }

    private static void crashlyticsSetString(String key, String value) {
        try {
            // Crashlytics is reached by reflection so this class works whether or not that library
            // is on the classpath. Every failure is swallowed.
            Class<?> clazz = Class.forName("com.crashlytics.android.Crashlytics");
            Method getInstance = clazz.getMethod("getInstance");
            // A null instance means Crashlytics is present but not initialised, so the key is
            // skipped.
            Object crashlytics = getInstance.invoke(null);
            if (crashlytics != null) {
                Method setString = clazz.getMethod("setString", String.class, String.class);
                // setString is invoked statically, with a null receiver.
                setString.invoke(null, key, value);
            }
        } catch (ClassNotFoundException ignored) {
            // Crashlytics is not part of the build; skip
        } catch (InvocationTargetException ignored) {
            // Crashlytics call failed; skip
        } catch (NoSuchMethodException ignored) {
            // Expected Crashlytics method is missing; skip
        } catch (IllegalAccessException ignored) {
            // Could not access Crashlytics method; skip
        }
    }

    /**
     * Only the singleton reference is cleared. Modules get no shutdown callback, and the static
     * storage is not reset.
     */
    public static void stop() {
        INSTANCE = null;
    }

    /**
     * This sets the initial modules for the AppFrameworkManager
     * @param modules the modules you would like to include at initialization
     */
    public void setModules(AbsAppFrameworkModule[] modules) {
        // This copies into the existing deque, so anything already holding the queue keeps seeing
        // the current contents.
        mModules.clear();
        mModules.addAll(Arrays.asList(modules));
    }

    /**
     * This adopts the caller's deque by reference, so later changes to it through the builder or
     * elsewhere show up here.
     */
    public void setModules(Deque<AbsAppFrameworkModule> modules) {
        mModules = modules;
    }

    public AbsAppFrameworkModule[] getModules() {
        AbsAppFrameworkModule[] modules = new AbsAppFrameworkModule[mModules.size()];
        return mModules.toArray(modules);
    }

    /**
     * Provides access to the module queue to append required modules should the setModules(AbsAppFrameworkModule[] modules)
     * optimization approach be utilized for setting the initial set of modules.
     * @return the module queue
     */
    protected Queue<AbsAppFrameworkModule> getModuleQueue() {
        return mModules;
    }

    /**
     * This will search through the provided modules to find the first module which is an implementation of the passed in interface type T.
     * @param interfaceClass the class of the module to return
     * @return the module of the interface class type or null if it cannot be found
     */
    public <T extends AbsAppFrameworkModule> T getModuleThatImplements(Class interfaceClass) {
        T moduleFound = null;
        if(interfaceClass!=null) {
            // Only hits are cached. A miss rescans the list every time. After the module list
            // changes, call clearModuleByInterfaceLookupCache, or stale or missing results will be
            // returned.
            if (!mModuleByInterfaceLookupCache.containsKey(interfaceClass)) {
                for (AbsAppFrameworkModule module : mModules) {
                    // Module order decides which module is returned when several match, and the
                    // first one in deque order wins.
                    if (interfaceClass.isAssignableFrom(module.getClass())) {
                        moduleFound = (T) module;
                        mModuleByInterfaceLookupCache.put(interfaceClass, moduleFound);
                        break;
                    }
                }
            } else {
                moduleFound = (T) mModuleByInterfaceLookupCache.get(interfaceClass);
            }
        }
        return moduleFound;
    }

    public void clearModuleByInterfaceLookupCache() {
        if (mModuleByInterfaceLookupCache!=null) mModuleByInterfaceLookupCache.clear();
    }

    /**
     * This will search through the provided modules to find the first module of the passed in module type T
     * @param clazz the class of the module to return
     * @return the module of the class type or null if it cannot be found
     */
    public <T extends AbsAppFrameworkModule> T getModule(Class clazz) {
        T moduleFound = null;
        if(clazz!=null){
            // This follows the same caching rule as getModuleThatImplements. Use
            // clearModuleByExtendedClassLookupCache after the module list changes.
            if(!mModuleByExtendedClassLookupCache.containsKey(clazz)){
                for (AbsAppFrameworkModule module : mModules) {
                    if (clazz.isInstance(module)) {
                        moduleFound = (T) module;
                        mModuleByExtendedClassLookupCache.put(clazz, moduleFound);
                        break;
                    }
                }
            }
            else{
                moduleFound = (T)mModuleByExtendedClassLookupCache.get(clazz);
            }
        }
        return moduleFound;
    }

    public void clearModuleByExtendedClassLookupCache() {
        if (mModuleByExtendedClassLookupCache!=null) mModuleByExtendedClassLookupCache.clear();
    }

    public String getDeviceType(){
        return mDeviceType;
    }

    /**
     * Returns the device id of the current core session.
     * @return a string containing the device token, or null if there is no session
     */
    public String getDeviceToken() {
        String token = null;
        if(PwCoreSession.getInstance() != null && PwCoreSession.getInstance().getSessionData() != null) {
            token = PwCoreSession.getInstance().getSessionData().getDeviceId();
        }
        return token;
    }

    public String getDeviceUniqueId() {
        return mDeviceUniqueId;
    }

    public String getWebId() {
        return mWebId;
    }

    public String getWebKey() {
        return mWebKey;
    }

    public OkHttpClient.Builder getOkHttpClientBuilder() {
        return mOkHttpClientBuilder;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public String getApplicationUUID() {
        return mApplicationUUID;
    }

    public String getCoreAuthority() {
        return mCoreAuthority;
    }

    // region Configuration Methods

    public Set<String> getConfigurationKeys() {
        return mConfiguration.keySet();
    }

    /**
     * Helper method to get a given peace of configuration.
     *
     * @param key String that represents the string.
     * @param defaultValue Default value returned if the value does not exist for the given key or if the string returned for the key is null.
     *
     * @return boolean of the given key.
     */
    public boolean getConfigurationValueAsBoolean(String key, boolean defaultValue) {
        Object config = mConfiguration.get(key);

        if (config != null) {
            // Any value other than "true", ignoring case, reads as false. The default is used only
            // when the key is absent or mapped to null.
            return Boolean.valueOf((String) config);
        }

        return defaultValue;
    }

    /**
     * Helper method to get a given peace of configuration.
     *
     * @param key String that represents the string.
     * @param defaultValue Default value returned if the value does not exist for the given key or if the string returned for the key is null.
     *
     * @return int of the given key.
     */
    public int getConfigurationValueAsInt(String key, int defaultValue) {
        Object config = mConfiguration.get(key);

        if (config != null) {
            try {
                // A value that is not a plain decimal integer, such as "1.5" or " 3", falls back
                // to the default.
                return Integer.valueOf((String) config);
            } catch (NumberFormatException e) {
                // no-op
            }
        }

        return defaultValue;
    }

    /**
     * Helper method to get a given peace of configuration.
     *
     * @param key String that represents the string.
     * @param defaultValue Default value returned if the value does not exist for the given key or if the string returned for the key is null.
     *
     * @return float of the given key.
     */
    public float getConfigurationValueAsFloat(String key, float defaultValue) {
        Object config = mConfiguration.get(key);

        if (config != null) {
            try {
                return Float.valueOf((String) config);
            } catch (NumberFormatException e) {
                // no-op
            }
        }

        return defaultValue;
    }

    /**
     * Helper method to get a given peace of configuration.
     *
     * @param key String that represents the string.
     * @param defaultValue Default value returned if the value does not exist for the given key or if the string returned for the key is null.
     *
     * @return String of the given key.
     */
    public String getConfigurationValueAsString(String key, String defaultValue) {
        Object config = mConfiguration.get(key);

        if (config != null) {
            return (String) config;
        }

        return defaultValue;
    }

    /**
     * Helper method to get a given peace of configuration as an int array. The string should be comma separated: "1,2,3"
     *
     * @param key String that represents the string.
     * @param defaultValue Default value returned if the value does not exist for the given key or if the string returned for the key is null.
     *
     * @return {@code int[]} of the given key
     */
    public int[] getConfigurationValueAsIntArray(String key, int[] defaultValue) {

        Object config = mConfiguration.get(key);
        if (config != null) {
            // Entries are not trimmed, and an entry that fails to parse is left as 0 instead of
            // being dropped. For example, "1, 2" yields [1, 0], "1,,3" yields [1, 0, 3], and an
            // empty string yields [0].
            String[] parts = ((String) config).split(",");
            int[] result = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                try {
                    result[i] = Integer.parseInt(parts[i]);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
            return result;
        }

        return defaultValue;
    }

    /**
     * Helper method to get a given peace of configuration as a long array. The string should be comma separated: "1,2,3"
     *
     * @param key String that represents the string.
     * @param defaultValue Default value returned if the value does not exist for the given key or if the string returned for the key is null.
     *
     * @return {@code long[]} of the given key
     */
    public long[] getConfigurationValueAsLongArray(String key, long[] defaultValue) {

        Object config = mConfiguration.get(key);
        if (config != null) {
            // Strip all whitespace so values such as "65 ,  70" still parse
            final String regex = "\\s";
            final String replacement = "";
            // After whitespace is removed, a part that is still unparsable stays 0. For example,
            // "5,x,7" yields [5, 0, 7].
            String value = ((String) config).replaceAll(regex, replacement);
            String[] parts = value.split(",");
            long[] result = new long[parts.length];
            for (int i = 0; i < parts.length; i++) {
                try {
                    result[i] = Long.parseLong(parts[i]);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
            return result;
        }

        return defaultValue;
    }

    /**
     * Returns the comma separated string as an array of strings
     * @param key Configuration key
     * @param defaultValue Default value is there is no confuration available
     * @return String array based on the comma separation
     */
    public String[] getConfigurationValueAsStringArray(String key, String[] defaultValue){
        Object config = mConfiguration.get(key);
        if(config!=null){
            // Parts keep their surrounding spaces: "a, b" yields ["a", " b"]. Trailing empty parts
            // are dropped by String.split.
            return ((String)config).split(",");
        }
        return defaultValue;
    }

    public ArrayMap<String, String> putConfigurationKey(@NonNull String key, String value) {
        // An empty key is ignored silently. A null value is stored, and the typed getters then
        // treat it the same as a missing key.
        if (!TextUtils.isEmpty(key)) {
            mConfiguration.put(key, value);
        }

        return mConfiguration;
    }

    public ArrayMap<String, String> putConfigurationKey(@NonNull String key, boolean value) {
        return putConfigurationKey(key, String.valueOf(value));
    }

    public ArrayMap<String, String> putConfigurationKey(@NonNull String key, int value) {
        return putConfigurationKey(key, String.valueOf(value));
    }

    // endregion

    /**
     * Return the current bootstrap settings version.
     *
     * @return The current bootstrap settings version.
     */
    public int getBootstrapSettingsVersion() {
        // This defaults to 0, while the stored-version comparison in putRawApplicationSettings
        // defaults to -1. "Nothing stored" therefore reads as version 0 here.
        return mSharedPreferences.getInt("settings_version", 0);
    }

    /**
     * Get the list of layers as <code>Layer</code> objects.  If no application settings have ever
     * been loaded, return an empty list instead.
     *
     * @return A list of <code>Layer</code> objects or an empty list if no layers exist.
     */
    public List<Layer> getLayers() {
        // When nothing has loaded, the empty list returned here is immutable.
        return mLayers != null ? mLayers : Collections.<Layer>emptyList();
    }

    public void setBuildingList (ArrayList<Building> buildingList){
        mBuildingList = buildingList;
    }

    public List<Building> getBuildingList (){
        return mBuildingList != null ? mBuildingList : Collections.<Building>emptyList();
    }

    /**
     * Persist raw application settings response for later use.
     *
     * @param applicationSettings The raw application settings string, likely in JSON format.
     * @return The deserialized {@link com.dorvofen.appframework.core.model.boot.VSSettings} object.
     */
    public VSSettings putRawApplicationSettings(String applicationSettings, int version) {

        // Storage is keyed on the version number alone. New JSON with the same version is parsed
        // and applied for this run, but it is not persisted and will not survive a restart.
        if (version != mSharedPreferences.getInt("settings_version", -1)) {
            mSharedPreferences.edit().putString("pref_raw_app_settings", applicationSettings).putInt("settings_version", version).apply();
        }
        mVsSettings = mGsonInstance.fromJson(applicationSettings, VSSettings.class);

        if (mVsSettings == null) {
            return mVsSettings;
        }

        // Warn when the settings belong to a different app than the configured one
        int appId = getConfigurationValueAsInt("core.maas_application_id", 0);
        if(mVsSettings.getApplication() != null && mVsSettings.getApplication().getAppId() != appId){
            Log.e(getClass().getSimpleName(), "Settings App ID ("+mVsSettings.getApplication().getAppId()+") and configured App ID ("+appId+") mismatch!");
        }
        // Save off advertising settings
        if(mVsSettings.getApplication() != null && mVsSettings.getApplication().getAdvertisementSettings() != null) {
            int nativeBannerZoneId = mVsSettings.getApplication().getAdvertisementSettings().getNativeBannerZone();
            boolean adsEnabled = mVsSettings.getApplication().getAdvertisementSettings().isNativeEnabled();
            int embeddedBannerSection = mVsSettings.getApplication().getAdvertisementSettings().getDirectoryRow();
            int interstitialZoneId = mVsSettings.getApplication().getAdvertisementSettings().getInterstitialZone();
            int bannerZoneId = mVsSettings.getApplication().getAdvertisementSettings().getBannerZone();
            int interstitialFrequency = mVsSettings.getApplication().getAdvertisementSettings().getInterstitialFrequency();

            // These keys overwrite whatever the caller configured. Each one must be registered by
            // some module, or the key check in start throws.
            putConfigurationKey("core.ad_embedded_section", embeddedBannerSection);
            putConfigurationKey("core.ad_embedded_zone_id", nativeBannerZoneId);
            putConfigurationKey("core.ad_interstitial_zone_id", interstitialZoneId);
            putConfigurationKey("core.ad_interstitial_frequency", interstitialFrequency);
            putConfigurationKey("core.ad_banner_zone_id", bannerZoneId);
            putConfigurationKey("core.ad_enabled", adsEnabled);
        }
        // Get the current layers
        mLayers = mVsSettings.getLayers();

        // Get the current buildings
        ArrayList<Building> buildingArrayList = new ArrayList<>();
        // Buildings from every campus of every venue are flattened into one list. Venues or
        // campuses whose lists are null are skipped.
        if(mVsSettings.getVenues() != null){
            for(Venue mVenue: mVsSettings.getVenues()){
                if(mVenue.getCampuses() != null){
                    for(Campus mCampus: mVenue.getCampuses()){
                        buildingArrayList.addAll(mCampus.getBuildings());
                    }
                }
            }
        }
        setBuildingList(buildingArrayList);
        return mVsSettings;
    }

    public VSSettings getApplicationSettings() {
        return mVsSettings;
    }

    public String getRawApplicationSettings() {
        return mSharedPreferences.getString("pref_raw_app_settings", null);
    }

    /**
     * Turns framework and core logging on or off.
     * @param debug a boolean to determine if we are in debug
     */
    public void setDebug(boolean debug){
        LogWrap.setShouldLog(debug);
        PwLog.setShowLog(debug);
    }

    /**
     * This provides the database version manager.
     * @return a reference to the database version manager
     */
    public DatabaseVersionManager getDatabaseVersionManager() {
        return mDatabaseVersionManager;
    }

    /**
     * This is the UUID of the current active layer.
     * @return the current active layer as a UUID
     */
    public String getCurrentLayerUUID() {
        return mCurrentLayerUUID;
    }

    /**
     * Sets the current layer uuid.  This will not persist this change so if the app closes it will
     * have to be set again.  This is useful for temporary layer changes, to persist it, use the
     * setPersistedLayerUUID(String layerUUID) method
     * @param layerUUID the UUID of the new layer
     */
    public void setCurrentLayerUUID(String layerUUID) {
        mCurrentLayerUUID = layerUUID;
    }

    /**
     * This saves the current layerUUID to the shared preferences so it will persist between
     * running the app.
     * @param layerUUID the selected layer UUID
     */
    public void setPersistedLayerUUID(String layerUUID){
        // The in-memory value is updated before the write, which is applied asynchronously.
        setCurrentLayerUUID(layerUUID);
        mSharedPreferences.edit().putString("persisted_layer_uuid", layerUUID).apply();
    }

    /**
     * Gets the persisted layerUUID if we have one saved, otherwise returns null
     * @return a persisted layer UUID to return to or null if there isn't one
     */
    public String getPersistedLayerUUID(){
        return  mSharedPreferences.getString("persisted_layer_uuid", null);
    }

    /**
     * Returns the stored EULA text.
     *
     * @return The EULA text.
     */
    public String getEULA() {
        return mSharedPreferences.getString("eula", null);
    }

    /**
     * Stores the EULA text.
     *
     * @param eula The EULA text.
     */
    public void setEULA(String eula) {
        mSharedPreferences.edit().putString("eula", eula).apply();
    }

    public boolean isEULAAccepted() {
        // When core.display_eula is false, the EULA always counts as accepted, and the stored flag
        // is ignored.
        boolean shouldDisplayEula = getInstance().getConfigurationValueAsBoolean("core.display_eula", true);
        if (shouldDisplayEula) {
            return mSharedPreferences.getBoolean("eula_accepted", false);
        } else {
            return true;
        }
    }

    public void setEULAAccepted(boolean isAccepted) {
        mSharedPreferences.edit().putBoolean("eula_accepted", isAccepted).apply();
    }

    /**
     * This produces 36 characters in the 8-4-4-4-12 layout, all drawn from lowercase hex with
     * java.util.Random. No version or variant digits are set.
     */
    private String generateUuid() {
        Random rnd = new Random();
        String availableSymbolsStr = "0123456789abcdef";
        char[] availableSymbols = availableSymbolsStr.toCharArray();

        StringBuffer uuidBuffer = new StringBuffer(36);
        uuidBuffer.append(createUuidSection(rnd, availableSymbols, 8));
        uuidBuffer.append("-");
        uuidBuffer.append(createUuidSection(rnd, availableSymbols, 4));
        uuidBuffer.append("-");
        uuidBuffer.append(createUuidSection(rnd, availableSymbols, 4));
        uuidBuffer.append("-");
        uuidBuffer.append(createUuidSection(rnd, availableSymbols, 4));
        uuidBuffer.append("-");
        uuidBuffer.append(createUuidSection(rnd, availableSymbols, 12));
        return uuidBuffer.toString();
    }

    private String createUuidSection(Random rnd, char[] availableSymbols, int length) {
        StringBuilder res = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            int rndIndex = rnd.nextInt(availableSymbols.length);
            res.append(availableSymbols[rndIndex]);
        }
        return res.toString();
    }

    /**
     * This gets the settings options from each of the modules and creates a settings options list
     * to be displayed in the settings page.
     * @param context the context of the settings page
     * @return the available settings options
     */
    public SettingsOptions getAvailableSettingsOptions(Context context){
        SettingsOptions settingsOptions;
        // This is null only if setModules was given a null deque.
        if(mModules==null){
            settingsOptions = null;
        }
        else{
            settingsOptions = new SettingsOptions();
            for(AbsAppFrameworkModule module: mModules){
                List<AbsSettingsItemFragment> fragments = module.getAvailableSettingsOption(context);
                if(fragments!=null){
                    for(AbsSettingsItemFragment fragment: fragments){
                        settingsOptions.add(fragment);
                    }
                }
            }
        }
        return settingsOptions;
    }

    /**
     * Notifies the AppFrameworkManager that a preference item was selected
     * @param preferenceItemFragment a reference to the preference item that was selected
     */
    public void settingsItemSelected(AbsSettingsItemFragment preferenceItemFragment){
        // Modules are asked in deque order, and the first one that returns true consumes the
        // selection.
        for(AbsAppFrameworkModule module: mModules){
            if(module.onSettingsItemSelected(preferenceItemFragment)){
                break;
            }
        }
    }

    /**
     * Returns the shared preferences instance for the application
     * @return the shared preferences for the application
     */
    public SharedPreferences getSharedPreferences(){
        return mSharedPreferences;
    }

    public ContentStorage getStorage() {
        return mStorage;
    }

    public Gson getGsonInstance() {
        return mGsonInstance;
    }

    public static class Builder {

        private SharedPreferences mSharedPreferences;
        private final Context mContext;
        private ArrayMap<String, String> mConfigurationMap;
        private String mCoreProviderAuthority;
        private DatabaseVersionManager mDatabaseVersionManager;

        /**
         * Null unless baseAnalyticsModule() sets one: the constructor already adds core's MaaS
         * analytics module, and a second one would send every event twice.
         */
        private AbsAppFrameworkModule mBaseAnalyticsModule;
        private Deque<AbsAppFrameworkModule> mModules;

        /**
         * The default order is the core module at the head, followed by the bootstrap source, the
         * core analytics module and the engagement module at the tail.
         */
        public Builder(Context context, CoreModule coreModule) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }

            mContext = context.getApplicationContext();
            mSharedPreferences = mContext.getSharedPreferences("appframework_manager", Context.MODE_PRIVATE);
            mDatabaseVersionManager = new DatabaseVersionManagerImpl(mContext);

            mModules = new ArrayDeque<>();

            mModules.addFirst(coreModule);
            mModules.addLast(new AppBuilderBootstrapSource());
            mModules.addLast(coreModule.getMaaSAnalyticsModule());
            mModules.addLast(new MobileEngagementModule());
        }

        public Builder(Context context) {
            this(context, CoreModule.getInstance());
        }

        public Builder databaseVersionManager(DatabaseVersionManager databaseVersionManager) {
            mDatabaseVersionManager = databaseVersionManager;
            return this;
        }

        public Builder authority(String coreProviderAuthority) {
            mCoreProviderAuthority = coreProviderAuthority;
            return this;
        }

        /**
         * Each module is pushed to the head, so the array ends up reversed and ahead of all
         * defaults. Passing [A, B] gives B, A, core, and so on.
         */
        public Builder modules(AbsAppFrameworkModule[] modules) {
            for (AbsAppFrameworkModule module : modules) {
                mModules.addFirst(module);
            }

            return this;
        }

        public Builder sharedPreferences(SharedPreferences sharedPreferences) {
            mSharedPreferences = sharedPreferences;
            return this;
        }

        public Builder configurationMap(ArrayMap<String, String> configurationMap) {
            mConfigurationMap = configurationMap;
            return this;
        }

        public Builder baseAnalyticsModule(AnalyticsListener provider) {
            if (provider instanceof AbsAppFrameworkModule) {
                mBaseAnalyticsModule = (AbsAppFrameworkModule)provider;
            }

            return this;
        }

        public AppFrameworkManager build() {
            if (mConfigurationMap == null) {
                mConfigurationMap = new ArrayMap<>();
            }

            // The base analytics module is pushed to the head at build time. Calling build twice
            // adds it twice.
            if (mBaseAnalyticsModule != null) {
                modules(new AbsAppFrameworkModule[] { mBaseAnalyticsModule });
            }

            // The authority is resolved in this order: the authority() value, then the map entry,
            // then the string resource. An empty value counts as unset.
            if (!TextUtils.isEmpty(mCoreProviderAuthority)) {
                mConfigurationMap.put("core.provider_authority", mCoreProviderAuthority);
            } else {
                String providedAuthority = mConfigurationMap.get("core.provider_authority");

                if (TextUtils.isEmpty(providedAuthority)) {
                    mConfigurationMap.put("core.provider_authority", mContext.getString(R.string.appframe__core__authority));
                }
            }

            // The constructor reads this map and keeps it by reference, so later
            // putConfigurationKey calls change the builder's map too.
            AppFrameworkManager appFrameworkManager = new AppFrameworkManager(mContext, mDatabaseVersionManager, mSharedPreferences, mConfigurationMap);

            appFrameworkManager.setModules(mModules);

            return appFrameworkManager;
        }
    }
}

/*
 * Registers the built-in content modules, the configuration keys, the service commands and the SDK
 * session setup for the framework core, and serves as a single shared instance. Content modules
 * sit in a list that is searched by type without regard to case. init sets up the router and the
 * commands once only, but it repeats the SDK setup (installing modules, registering keys, choosing
 * the environment and keeping a stored device id) on every call. It also provides notification
 * icon and intent helpers, theme colours, settings items, cache clearing, lazily created content
 * storage and an auth provider.
 */
package com.dorvofen.appframework.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.TypedValue;

import com.dorvofen.advertising.PwAdvertisingModule;
import com.dorvofen.analytics.PwAnalyticsModule;
import com.dorvofen.appframework.core.analytics.MaaSAnalyticsModule;
import com.dorvofen.appframework.core.auth.AFDeviceAPIAuthProvider;
import com.dorvofen.appframework.core.auth.AuthCommand;
import com.dorvofen.appframework.core.auth.AuthManager;
import com.dorvofen.appframework.core.content.ButtonContentModule;
import com.dorvofen.appframework.core.content.ChoiceContentModule;
import com.dorvofen.appframework.core.content.ImageContentModule;
import com.dorvofen.appframework.core.content.ParagraphContentModule;
import com.dorvofen.appframework.core.content.TextAreaContentModule;
import com.dorvofen.appframework.core.content.TextFieldContentModule;
import com.dorvofen.appframework.core.persistance.ContentProviderStorage;
import com.dorvofen.appframework.core.persistance.ContentStorage;
import com.dorvofen.appframework.core.persistance.ContentStorageProvider;
import com.dorvofen.appframework.core.service.AppFrameworkService;
import com.dorvofen.appframework.core.service.command.ApplicationDetailsCommand;
import com.dorvofen.appframework.core.service.command.BootstrapSettingsCommand;
import com.dorvofen.appframework.core.service.command.EulaCommand;
import com.dorvofen.appframework.core.service.command.LayerDetailsCommand;
import com.dorvofen.appframework.core.setting.AbsSettingsItemFragment;
import com.dorvofen.appframework.core.setting.SettingsSessionCache;
import com.dorvofen.appframework.core.setting.preferenceitem.AppFrameworkVersionPrefItem;
import com.dorvofen.appframework.core.setting.preferenceitem.AppUUIDPrefItem;
import com.dorvofen.appframework.core.setting.preferenceitem.ClearCachePrefItem;
import com.dorvofen.appframework.core.setting.preferenceitem.MaasSdksPrefItem;
import com.dorvofen.appframework.core.setting.preferenceitem.VersionPrefItem;
import com.dorvofen.appframework.core.util.CoreSharedPreferences;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.cme.PwCMEModule;
import com.dorvofen.core.PwCoreSession;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     Exposes some core functionality to other modules in AppFramework.
 *     <br/>Currently exposes:
 *     <li>registering additional device API content modules</li>
 *     <li>getting the registered device API content modules</li>
 *     <li>Wraps Dorvofen SDK functionality</li>
 * </p>
 */
public class CoreModule extends AbsAppFrameworkModule implements ContentStorageProvider, AuthManager.AuthManagerProvider {

    /**
     * Created lazily by getInstance. Because the constructor attaches the built-in content
     * modules, they are attached once per instance.
     */
    private static CoreModule INSTANCE;

    /* Alert Action link value */
    public static final String PW_ALERTS_LINK = "link";

    /* Configuration values */
    public static final String CONFIG_PROVIDER_AUTHORITY = "core.provider_authority";
    /**
     * initMaaS reads these five keys. The application id, access key and signature key must all be
     * non-empty before keys are registered. A missing encryption key becomes an empty string, and
     * the environment value selects the session environment.
     */
    public static final String CONFIG_MAAS_APPLICATION_ID = "core.maas_application_id";
    public static final String CONFIG_MAAS_ACCESS_KEY = "core.maas_access_key";
    public static final String CONFIG_MAAS_SIGNATURE_KEY = "core.maas_signature_key";
    public static final String CONFIG_MAAS_ENVIRONMENT = "core.maas_environment";
    public static final String CONFIG_MAAS_ENCRYPTION_KEY = "core.maas_encryption_key";
    @Deprecated
    public static final String CONFIG_DOWNLOAD_FIRST_PROPERTY = "core.download_first_property";
    public static final String CONFIG_AD_TEST_MODE = "core.ad_test_mode";
    public static final String CONFIG_AD_INTERSTITIAL_FREQUENCY = "core.ad_interstitial_frequency";
    public static final String CONFIG_AD_INTERSTITIAL_ZONE_ID = "core.ad_interstitial_zone_id";
    public static final String CONFIG_AD_EMBEDDED_SECTION = "core.ad_embedded_section";
    public static final String CONFIG_AD_EMBEDDED_ZONE_ID = "core.ad_embedded_zone_id";
    public static final String CONFIG_AD_BANNER_ZONE_ID = "core.ad_banner_zone_id";
    public static final String CONFIG_AD_ENABLED = "core.ad_enabled";
    public static final String CONFIG_DISPLAY_EULA = "core.display_eula";
    public static final String CONFIG_FRAGMENT_ROOT = "core.fragment_root";
    public static final String CONFIG_CHECK_MANIFEST_ALERTS = "core.check_manifest_alerts";
    public static final String CONFIG_INTERNAL_SHOULD_REQUERY_LOBBY = "core.internal.requery_lobby";
    public static final String CONFIG_S3_BOOTSTRAP_URL = "core.s3_url";
    public static final String CONFIG_FORCE_ORIENTATION = "core.force_orientation";
    public static final String CONFIG_APPLICATION_UUID = "core.application_uuid";
    /**
     * Unlike the other keys, this one has no "core." prefix. It is still registered in
     * onRegisterModuleConfiguration.
     */
    public static final String CONFIG_AF_DEVICE_API_URL = "afdb_base_url";

    /* Deprecated configuration values */
    @Deprecated
    public static final String CONFIG_MAAS_BROADCAST_SEGMENT = "core.maas_broadcast_segment";

    /**
     * Guards the one-time part of init (router and service commands). It is set before that work
     * runs, and initMaaS stays outside the guard.
     */
    private boolean mHasInitialized;

    //TODO: I am not too fond of all these lists. Alternative?
    public ArrayList<AbsContentModule> mContentModules = new ArrayList<>();

    /**
     * Null until the first getStorage call creates it; the same object is reused after that.
     */
    private ContentStorage mContentProviderStorage;

    /**
     * Stays null until init runs for the first time, so getRouter returns null before then.
     */
    private Router mRouter;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CoreModule getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CoreModule();
        }

        return INSTANCE;
    }

    /**
     * getContentModuleForType returns the first match, so this order matters. A module attached
     * later for a type already present here would never be returned by that lookup.
     */
    private CoreModule() {
        this.attachContentModuleForType(new ButtonContentModule());
        this.attachContentModuleForType(new ImageContentModule());
        this.attachContentModuleForType(new ParagraphContentModule());
        this.attachContentModuleForType(new TextAreaContentModule());
        this.attachContentModuleForType(new TextFieldContentModule());
        this.attachContentModuleForType(new ChoiceContentModule());
    }

    @Override
    public String getVersion() {
        return "888 4.5.6";
    }

    /**
     * TODO: Determine if we really need this.
     */
    public void attachContentModuleForType(AbsContentModule module) {
        // No duplicate check is made. A second module for the same type is appended after the
        // first one and is shadowed by it.
        mContentModules.add(module);
    }

    /**
     * TODO: Store mapped content module objects so we dont have to iterate through large list each time
     *
     */
    public AbsContentModule getContentModuleForType(String contentType) {
        // Linear scan that ignores case. For example, a request for "IMAGE" matches a module whose
        // type is "image". A null contentType matches nothing, because equalsIgnoreCase(null) is
        // false, and the method returns null when there is no match.
        for (AbsContentModule module : mContentModules) {
            if (module.getContentType().equalsIgnoreCase(contentType)) {
                return module;
            }
        }
        return null;
    }

    public ArrayList<AbsContentModule> getContentModules() {
        // Returns the live field rather than a copy, so a caller that changes this list also
        // changes what getContentModuleForType finds.
        return mContentModules;
    }

    @Override
    public void init() {
        // Only the first call creates the router and installs the five commands. Later calls skip
        // straight to initMaaS.
        if (!mHasInitialized) {
            mHasInitialized = true;
            // Built from the framework's application context, so AppFrameworkManager must already
            // hold that context when init runs.
            mRouter = new Router(AppFrameworkManager.getInstance().getApplicationContext());
            AppFrameworkService.installCommand(new ApplicationDetailsCommand());
            // TODO: should layer details command always be installed?
            AppFrameworkService.installCommand(new LayerDetailsCommand());
            AppFrameworkService.installCommand(new EulaCommand());
            AppFrameworkService.installCommand(new BootstrapSettingsCommand());
            AppFrameworkService.installCommand(new AuthCommand());
        }
        // Outside the guard, so each init call installs the SDK modules again, registers keys
        // again and resets the environment.
        initMaaS();
    }

    @Override
    public void onRegisterModuleConfiguration() {
        addConfigurationKey(CONFIG_APPLICATION_UUID);
        addConfigurationKey(CONFIG_PROVIDER_AUTHORITY);
        addConfigurationKey(CONFIG_MAAS_ENVIRONMENT);
        addConfigurationKey(CONFIG_MAAS_APPLICATION_ID);
        addConfigurationKey(CONFIG_MAAS_ACCESS_KEY);
        addConfigurationKey(CONFIG_MAAS_SIGNATURE_KEY);
        addConfigurationKey(CONFIG_MAAS_ENCRYPTION_KEY);
        addConfigurationKey(CONFIG_MAAS_BROADCAST_SEGMENT);
        addConfigurationKey(CONFIG_DOWNLOAD_FIRST_PROPERTY);
        addConfigurationKey(CONFIG_AD_TEST_MODE);
        addConfigurationKey(CONFIG_AD_INTERSTITIAL_FREQUENCY);
        addConfigurationKey(CONFIG_AD_INTERSTITIAL_ZONE_ID);
        addConfigurationKey(CONFIG_AD_EMBEDDED_SECTION);
        addConfigurationKey(CONFIG_AD_EMBEDDED_ZONE_ID);
        addConfigurationKey(CONFIG_AD_BANNER_ZONE_ID);
        addConfigurationKey(CONFIG_AD_ENABLED);
        addConfigurationKey(CONFIG_DISPLAY_EULA);
        addConfigurationKey(CONFIG_FRAGMENT_ROOT);
        addConfigurationKey(CONFIG_CHECK_MANIFEST_ALERTS);
        addConfigurationKey(CONFIG_INTERNAL_SHOULD_REQUERY_LOBBY);
        addConfigurationKey(CONFIG_S3_BOOTSTRAP_URL);
        addConfigurationKey(CONFIG_FORCE_ORIENTATION);
        addConfigurationKey(CONFIG_AF_DEVICE_API_URL);
    }

    @Override
    public void onConfigurationChanged(Context context, ArrayMap<String, String> oldConfiguration, ArrayMap<String, String> newConfiguration) {
        // Only logs. TextUtils.equals treats two nulls as equal, so a key absent before and after
        // counts as unchanged, while null becoming a value counts as a change.
        LogWrap.d();
        String oldMaaSApplicationID = oldConfiguration.get(CONFIG_MAAS_APPLICATION_ID);
        String newMaaSApplicationID = newConfiguration.get(CONFIG_MAAS_APPLICATION_ID);
        if (!TextUtils.equals(oldMaaSApplicationID, newMaaSApplicationID)) {
            LogWrap.d("MaaS application ID has changed.");
            //TODO: figure out core sdk notification state?
        }
        String oldAppUUID = oldConfiguration.get(CONFIG_APPLICATION_UUID);
        String newAppUUID = newConfiguration.get(CONFIG_APPLICATION_UUID);
        if (!TextUtils.equals(oldAppUUID, newAppUUID)) {
            LogWrap.d("AppBuilder UUID has changed.");
        }
    }

    public boolean isMaaSCoreAvailable() {
        // isReady is checked first, so getInstance is not used before the framework is ready. Any
        // non-null id counts here, including an empty one, which initMaaS would not register.
        return AppFrameworkManager.isReady() && AppFrameworkManager.getInstance().getConfigurationValueAsString(CONFIG_MAAS_APPLICATION_ID, null) != null;
    }

    public void initMaaS() {
        // Each of the five values defaults to null when it is not configured.
        String configMaaSApplicationID = AppFrameworkManager.getInstance().getConfigurationValueAsString(CONFIG_MAAS_APPLICATION_ID, null);
        String configMaaSAccessKey = AppFrameworkManager.getInstance().getConfigurationValueAsString(CONFIG_MAAS_ACCESS_KEY, null);
        String configMaaSSignatureKey = AppFrameworkManager.getInstance().getConfigurationValueAsString(CONFIG_MAAS_SIGNATURE_KEY, null);
        String configMaaSEncryptionKey = AppFrameworkManager.getInstance().getConfigurationValueAsString(CONFIG_MAAS_ENCRYPTION_KEY, null);
        String configMaaSEnvironment = AppFrameworkManager.getInstance().getConfigurationValueAsString(CONFIG_MAAS_ENVIRONMENT, null);

        // Runs before the Dorvofen SDK modules are installed, so the stored "openudid" preference
        // already exists when they start.
        openUDIDWorkaround();
        // The three SDK modules are installed whether or not valid keys are configured.
        PwCoreSession.getInstance().installModules(PwAdvertisingModule.getInstance(), PwAnalyticsModule.getInstance(), PwCMEModule.getInstance());

        // Keys are registered only when the application id, access key and signature key are all
        // non-empty. A null encryption key is passed as an empty string.
        if (!TextUtils.isEmpty(configMaaSApplicationID) && !TextUtils.isEmpty(configMaaSAccessKey) && !TextUtils.isEmpty(configMaaSSignatureKey)) {
            PwCoreSession.getInstance().registerKeys(AppFrameworkManager.getInstance().getApplicationContext(), configMaaSApplicationID, configMaaSAccessKey, configMaaSSignatureKey, (configMaaSEncryptionKey != null) ? configMaaSEncryptionKey : "");
        }

        PwCoreSession pwCoreSession = PwCoreSession.getInstance();
        // Matching ignores case, so "Sandbox" selects SANDBOX. Null or any other value, such as
        // "production", falls through to PROD.
        if ("stage".equalsIgnoreCase(configMaaSEnvironment)) {
            pwCoreSession.setEnvironment(PwCoreSession.Environment.STAGE);
        } else if ("sandbox".equalsIgnoreCase(configMaaSEnvironment)) {
            pwCoreSession.setEnvironment(PwCoreSession.Environment.SANDBOX);
        } else if ("dev".equalsIgnoreCase(configMaaSEnvironment)) {
            pwCoreSession.setEnvironment(PwCoreSession.Environment.DEV);
        } else if ("test".equalsIgnoreCase(configMaaSEnvironment)) {
            pwCoreSession.setEnvironment(PwCoreSession.Environment.TEST);
        } else {
            pwCoreSession.setEnvironment(PwCoreSession.Environment.PROD);
        }

    }

    /**
     * Writes an id under "openudid" in the "openudid_prefs" file only when none is stored. An
     * existing value is kept unchanged on every later call.
     */
    @SuppressLint({"TrulyRandom", "HardwareIds"})
    private void openUDIDWorkaround() {
        final Context context = AppFrameworkManager.getInstance().getApplicationContext();
        //This code replicates the openudid manager's stored id.
        final SharedPreferences mPreferences = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);

        String mOpenUDID = mPreferences.getString("openudid", null);

        if (TextUtils.isEmpty(mOpenUDID)) {
            // The device's ANDROID_ID is used as the id unless the check below rejects it.
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            /* Fall back to a random id when ANDROID_ID is missing, too short or a known bogus value. */
            if (androidId == null || androidId.equals("9774d56d682e549c") || androidId.length() < 15) {
                SecureRandom secureRandom = new SecureRandom();
                // 64 random bits rendered in hex, giving up to 16 digits. toString drops leading
                // zeros, so a value whose top four bits are zero yields 15 digits or fewer.
                androidId = new BigInteger(64, secureRandom).toString(16);
            }

            // apply writes to disk in the background, but the new value can be read at once
            // through these SharedPreferences, so the modules installed next see it.
            mPreferences.edit().putString("openudid", androidId).apply();
            LogWrap.d("Generated new OpenUDID: " + androidId);
        } else {
            LogWrap.d("Using existing OpenUDID: " + mOpenUDID);
        }
    }

    public AbsAppFrameworkModule getMaaSAnalyticsModule() {
        // Builds a new module object on every call; no instance is kept.
        return new MaaSAnalyticsModule();
    }

    public Router getRouter() {
        return mRouter;
    }

    /**
     * Looks up three icons by name in the app's own package. It prefers drawable "ic_silhouette"
     * (Lollipop or later only), then mipmap "ic_launcher", then drawable "ic_launcher";
     * getIdentifier returns 0 for a missing resource.
     */
    public int getNotificationIcon(Context context, int sdk) {
        final int lollipopIcon = context.getResources().getIdentifier("ic_silhouette", "drawable", context.getPackageName());
        final int mipmapIcon = context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());
        final int legacyIcon = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());

        int appIcon = 0;
        // Only Lollipop or later can use the silhouette. For example, sdk 19 skips it and goes
        // straight to the mipmap launcher icon, then the drawable one.
        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            appIcon = lollipopIcon;
        }
        if (appIcon == 0) {
            //No silhouette icon available, fall back to app icon.
            appIcon = mipmapIcon;
            if (appIcon == 0) {
                appIcon = legacyIcon;
            }
        }
        if (appIcon == 0) {
            // Thrown only when none of the three resources exists, so apps must ship at least an
            // ic_launcher icon.
            throw new RuntimeException("Cannot locate an appropriate drawable (ic_launcher) to use with the notification.\n" +
                    "See https://wiki.example/pages/viewpage.action?pageId=12551963");
        }
        return appIcon;
    }

    /**
     * Get an intent that indicates the notification was clicked.
     *
     * @param context A valid Context for interacting with the Android system
     * @deprecated Here for legacy support with MaaS SDK push notifications.
     */
    @Deprecated
    @NonNull
    public Intent getLaunchIntentForNotification(Context context, String pid) {
        // Uses the plain launch intent and adds the "positiveclick.pid" extra holding the given
        // pid.
        Intent notificationIntent = getLaunchIntentForNotification(context);
        notificationIntent.putExtra("positiveclick.pid", pid);
        return notificationIntent;
    }

    @NonNull
    public Intent getLaunchIntentForNotification(Context context) {
        // Returns the package manager's launch intent for this app's own package name, with no
        // extras or action added.
        PackageManager pm = context.getPackageManager();
        //TODO: our intent accepts user defined extras and actions?
        return pm.getLaunchIntentForPackage(context.getPackageName());
    }

    @ColorInt
    public int getAccentColor(@NonNull Context context) {
        // resolveAttribute with resolveRefs true follows theme references, so data holds the final
        // colour value rather than a resource id.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
        return typedValue.data;
    }

    @ColorInt
    public int getPrimaryColor(@NonNull Context context) {
        // Same resolution as getAccentColor, but for colorPrimary.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        return typedValue.data;
    }

    /* Settings */

    @Override
    public List<AbsSettingsItemFragment> getAvailableSettingsOption(Context context) {
        // Builds a fresh list on each call, with the five items in the order shown.
        List<AbsSettingsItemFragment> settingsItems = new ArrayList<>();
        settingsItems.add(new ClearCachePrefItem());
        settingsItems.add(new MaasSdksPrefItem());
        settingsItems.add(new VersionPrefItem());
        settingsItems.add(new AppFrameworkVersionPrefItem());
        settingsItems.add(new AppUUIDPrefItem());
        return settingsItems;
    }

    @Override
    public void deleteAppSpecificCache(Context context) {
        // The base class clears its cache first. Then the shared preference files listed by
        // CoreSharedPreferences are removed through the settings session cache.
        super.deleteAppSpecificCache(context);
        LogWrap.d();
        String[] customSharedPrefs = CoreSharedPreferences.getCustomSharedPreferences();
        SettingsSessionCache.getInstance().deleteCustomSharedPrefs(context, customSharedPrefs);
    }

    @Override
    @NonNull
    public ContentStorage getStorage() {
        // TODO: needs to be replaced by Content Model factory at some point
        if (mContentProviderStorage == null) {
            // Uses the application context, not the caller's, so the stored object does not hold
            // on to an activity.
            mContentProviderStorage = new ContentProviderStorage(AppFrameworkManager.getInstance().getApplicationContext());
        }
        return mContentProviderStorage;
    }

    @Override
    public AuthManager.AFAuthProvider getAuthProviderInstance() {
        // Returns a new provider on every call.
        return new AFDeviceAPIAuthProvider();
    }
}

package com.dorvofen.appframework.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.XmlRes;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dorvofen.appframework.core.analytics.AnalyticsManager;
import com.dorvofen.appframework.core.util.BuildConfigUtil;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.core.PwCoreSession;
import com.dorvofen.core.PwLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppFrameworkApplicationHelper implements Application.ActivityLifecycleCallbacks {

    private static final String EXPECTED_APP_FRAMEWORK_PACKAGE_NAME = "com.dorvofen.appframework";
    private static final String FULL_SENSOR_ORIENTATION_MODE_VALUE = "full_sensor";
    private static final String FULL_USER_ORIENTATION_MODE_VALUE = "full_user";
    private static final String LANDSCAPE_ORIENTATION_MODE_VALUE = "landscape";
    private static final String PORTRAIT_ORIENTATION_MODE_VALUE = "portrait";

    @SuppressLint("StaticFieldLeak")
    private static AppFrameworkApplicationHelper mInstance;
    private Application mApplication;
    private final AbsAppFrameworkModule[] mModules;
    private WeakReference<Activity> mCurrentActivity = null;
    private int mPendingAsyncConfigurationChanges;
    private boolean mApplicationUUIDChanged;
    private ApplicationUUIDRestartListener mApplicationRestartModule = new DefaultApplicationUUIDRestartListenerModule();
    private HashSet<Class> mIgnoredOrientationActivities = new HashSet<>();

    private class DefaultApplicationUUIDRestartListenerModule extends AbsAppFrameworkModule implements ApplicationUUIDRestartListener {

        @Override
        public void init() {}

        @Override
        public boolean onApplicationUUIDChanged(Activity currentActivity) {
            LogWrap.d();

            // With no current activity, nothing is restarted but the change is still reported as
            // handled.
            if (currentActivity != null) {

                Intent splashIntent = currentActivity.getPackageManager().getLaunchIntentForPackage(currentActivity.getPackageName());
                // CLEAR_TOP makes an existing instance of the launch activity come to the front
                // with the activities above it finished, instead of adding a new copy on top of
                // the stack.
                splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                currentActivity.startActivity(splashIntent);

            }
            return true;
        }
    }


    public interface ApplicationUUIDRestartListener {
        boolean onApplicationUUIDChanged(Activity currentActivity);
    }

    public interface SettingsProcessor {
        boolean isReady();
        void onProcessCoreSettings(Application application, AbsAppFrameworkModule[] mModules);
        void onCommitConfiguration();
        ArrayMap<String, String> getConfigurationMap();
        ArrayMap<String, String> getLastConfigurationMap();
    }

    public static class ResourceSettingsProcessorModule extends AbsAppFrameworkModule implements SettingsProcessor {

        private @XmlRes int mCoreXmlResource = 0;
        private AppFrameworkManager.Builder mBuilder;
        private ArrayMap<String, String> mConfigurationMap;
        private ArrayMap<String, String> mLastConfigurationMap;

        public ResourceSettingsProcessorModule(@XmlRes int coreXml) {
            mCoreXmlResource = coreXml;
        }

        @Override
        public void init() {

        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public void onProcessCoreSettings(Application application, AbsAppFrameworkModule[] mModules) {

            // Zero is never a valid resource id, so a zero value means no configuration XML was
            // supplied.
            if (mCoreXmlResource == 0) {
                // Client application has not returned a valid resource file.
                throw new RuntimeException("Application must implement onInitializeApplication and return a valid reference to appframework_core.xml resource");
            }

            LogWrap.d("XML Resource " + mCoreXmlResource);

            // The previous map is copied before it is replaced, so modules can compare old and new
            // values during a configuration change. On the first call mLastConfigurationMap stays
            // null.
            if (mConfigurationMap != null) {
                // preserve the last config map for notifying modules of changes.
                mLastConfigurationMap = new ArrayMap<>(mConfigurationMap);
            }

            mBuilder = new AppFrameworkManager.Builder(application);
            mConfigurationMap = processApplicationConfiguration(application, mCoreXmlResource);
            mBuilder.configurationMap(mConfigurationMap);
            mBuilder.modules(mModules);
        }

        @Override
        public void onCommitConfiguration() {
            LogWrap.d();
            AppFrameworkManager.start(mBuilder);
        }

        /**
         *  Load all AppFramework configuration items into a configuration map.
         *
         * @param ctx
         * @param mCoreXmlResource
         */
        protected ArrayMap<String, String> processApplicationConfiguration(Context ctx, @XmlRes int mCoreXmlResource) {

            ArrayMap<String, String> configurationMap = new ArrayMap<>();

            // Get the default values by getting a Resources object in the default locale
            //
            final Resources currentResources = ctx.getResources();
            final AssetManager assets = currentResources.getAssets();
            final DisplayMetrics metrics = currentResources.getDisplayMetrics();
            final Configuration config = new Configuration(currentResources.getConfiguration());
            config.locale = Locale.ROOT;
            // A separate Resources object built with Locale.ROOT resolves the XML to its
            // unqualified values. That gives every key a default before any locale-specific file
            // is merged in.
            final Resources defaultLocaleResources = new Resources(assets, metrics, config);

            // read the default values from appframework_core.xml
            parseConfigurationFile(defaultLocaleResources.getXml(mCoreXmlResource), configurationMap);

            // restore the current configuration, then override the defaults with
            // locale, dpi etc. specific values
            new Resources(assets, metrics, currentResources.getConfiguration());
            parseConfigurationFile(ctx.getResources().getXml(mCoreXmlResource), configurationMap);

            return configurationMap;
        }

        /**
         *  Read/parse the contents of the appframework_core configuration xml
         *
         * @param resourceFile - resources xml file
         * @param configurationMap - the configuration map to put resources items into.
         */
        protected ArrayMap<String, String> parseConfigurationFile(XmlResourceParser resourceFile, ArrayMap<String, String> configurationMap) {

            try {
                String resourceName = null;
                boolean isValidResourceType = false;
                // The first call to next() moves the parser off its initial START_DOCUMENT state,
                // so the loop starts at the root element or at end of document.
                resourceFile.next();
                int eventType = resourceFile.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {

                    // Process the starting tag, which should be an element of a supported type.
                    // When an entry is found, save the resource name and value in a dictionary
                    // for easy lookup later.
                    if (eventType == XmlPullParser.START_TAG) {

                        // The root element usually has no name attribute. It is logged and skipped
                        // here instead of reaching the type check, which would throw for it.
                        resourceName = resourceFile.getAttributeValue(null, "name");
                        if (TextUtils.isEmpty(resourceName)) {
                            LogWrap.e("AppFramework configuration contains a parameter without a name value.  Ignored.");
                            eventType = resourceFile.next();
                            continue;
                        }

                        // Only a start tag with a name can set isValidResourceType. The value is
                        // captured from the next TEXT event, so an element with an empty body
                        // stores nothing and leaves the flag set. The next element's start tag
                        // resets the flag to true, so that stale flag does nothing. Tag names are
                        // compared ignoring case.
                        if (resourceFile.getName().equalsIgnoreCase("string")
                                || resourceFile.getName().equalsIgnoreCase("bool")
                                || resourceFile.getName().equalsIgnoreCase("integer")
                                || resourceFile.getName().equalsIgnoreCase("float")) {
                            // Currently, supported types are string, boolean, integer, and float.
                            // Capture the value in the body (next pass through)
                            isValidResourceType = true;

                        } else {
                            // Unsupported resource type.  Fail.
                            // This extra check will ensure values are not parsed improperly.
                            throw new RuntimeException("Unsupported resource type '" + resourceFile.getName() + "' for param '" + resourceName + "' in AppFramework configuration.");
                        }

                        // Another element exists, process it
                        eventType = resourceFile.next();
                        continue;

                    } else if (eventType == XmlPullParser.TEXT) {

                        // Text in the body of a supported resource found.  Process
                        if (isValidResourceType) {
                            String strResourceValue = resourceFile.getText();
                            if (strResourceValue == null) strResourceValue = "";
                            strResourceValue = strResourceValue.trim();
                            // Values are stored as trimmed strings whatever the tag type, so
                            // "<integer name="a"> 5 </integer>" stores "a" -> "5". A later entry
                            // with the same name replaces an earlier one.
                            configurationMap.put(resourceName, strResourceValue);
                            // Clearing the flag makes sure only the first text event after a start
                            // tag is kept as the value.
                            isValidResourceType = false;
                        }
                    }

                    eventType = resourceFile.next();

                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return configurationMap;
        }


        @Override
        public ArrayMap<String, String> getConfigurationMap() {
            return mConfigurationMap;
        }

        @Override
        public ArrayMap<String, String> getLastConfigurationMap() {
            return mLastConfigurationMap;
        }
    }


    private boolean mInitHasRun = false;
    private SettingsProcessor mSettingsProcessor;

    public static AppFrameworkApplicationHelper getInstance() {
        if (mInstance == null) throw new RuntimeException("Must call AppFrameworkHelper.attach() before calling getInstance().  Make sure your application class extends AppFrameworkApplication, or integrates with AppFrameworkApplicationHelper.");
        return mInstance;
    }

    /**
     * Attach AppFramework to the provided application context using the xml
     * resource that provides configuration options for core.  A settings processor
     * reading that resource is added to the end of the list of loaded modules.
     * @param application application context
     * @param coreConfigurationResourceId - a resId pointing to an xml file containing application configuration.
     */
    public static void attach(Application application, @XmlRes int coreConfigurationResourceId, AbsAppFrameworkModule... modules) {
        // The resource-backed settings processor goes last, so a SettingsProcessor passed in
        // modules comes first and wins. The constructor uses only the first processor it finds.
        AbsAppFrameworkModule[] customModules = new AbsAppFrameworkModule[modules.length + 1];
        System.arraycopy(modules, 0, customModules, 0, modules.length);
        customModules[customModules.length - 1] = new ResourceSettingsProcessorModule(coreConfigurationResourceId);
        AppFrameworkApplicationHelper.attach(application, customModules);
    }


    /**
     * Attach AppFramework to the provided application context.  One of the
     * modules must be a settings processor.
     * @param application application context
     * @param modules Set of modules specific to the app
     */
    public static void attach(Application application, AbsAppFrameworkModule... modules) {

        LogWrap.d();

        // A second attach is ignored rather than replacing the instance. stop() clears mInstance
        // so attach can run again.
        if (mInstance != null) {
            LogWrap.e("Application already attached.  Call stop() if you need to re-attach.");
            return;
        }

        mInstance = new AppFrameworkApplicationHelper(application, modules);
    }


    /**
     *  Constructor.  Called via the attach method above.
     *
     * @param application
     * @param modules
     */
    private AppFrameworkApplicationHelper(Application application, AbsAppFrameworkModule... modules) {

        mApplication = application;
        mApplication.registerActivityLifecycleCallbacks(this);

        if (isDebug()) {
            PwLog.setShowLog(true);
        }

        mModules = modules;
        if (mModules != null) {
            for(int x = 0; x < mModules.length; x++) {
                AbsAppFrameworkModule module = mModules[x];
                // A module that implements both interfaces is only used as the settings processor,
                // because the else-if is never reached for it. When several restart listeners are
                // passed, the last one wins.
                if (module instanceof SettingsProcessor) {
                    // only the first settings processor is used.
                    if (mSettingsProcessor == null) {
                        mSettingsProcessor = (SettingsProcessor) module;
                    }
                } else if (module instanceof ApplicationUUIDRestartListener) {
                    mApplicationRestartModule = (ApplicationUUIDRestartListener) module;
                }
            }
        }

        if (mSettingsProcessor == null) {
            throw new RuntimeException("No SettingsProcessor module found.  This should never happen.");
        }

        boolean ready = mSettingsProcessor.isReady();
        LogWrap.d("ready? " + ready);

        // If the processor is not ready, nothing is loaded or committed, and the caller must later
        // call continueDeferredAttach. Until then AppFrameworkManager is not started.
        if (ready) {
            init();
            mSettingsProcessor.onCommitConfiguration();
        } // else we will assume continueDeferredAttach will be called manually.
    }

    /**
     * Continue an attachment that was deferred because the settings processor was not ready.
     * @return self
     */
    public AppFrameworkApplicationHelper continueDeferredAttach() {
        // If the processor is still not ready, this returns without any effect and can be called
        // again.
        if (mSettingsProcessor.isReady()) {
            init();
            mSettingsProcessor.onCommitConfiguration();
        }

        return this;
    }

    public void stop() {
        AppFrameworkManager.getInstance().stop();
        mApplication.unregisterActivityLifecycleCallbacks(this);

        mInitHasRun = false;
        mInstance = null;
    }

    /**
     * Invoke the settings processors to load values into the AppFrameworkManager configuration map.
     */
    protected void init() {
        // mark init as run before the settings are processed.
        mInitHasRun = true;

        mSettingsProcessor.onProcessCoreSettings(mApplication, mModules);
    }

    /**
     *  Handle a change to application configuration
     *
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig) {

        LogWrap.d();

        // Re-reading the XML here picks up the resource values for the new configuration and moves
        // the previous map into the last-map slot. Modules then receive the old and new maps.
        init();

        // Zap the pending number of async changes.
        //
        mPendingAsyncConfigurationChanges = 0;

        // Notify core of any config changes, then give all
        // registered feature modules the opportunity to respond.
        //
        CoreModule.getInstance().doConfigurationChange(mApplication, mSettingsProcessor.getLastConfigurationMap(), mSettingsProcessor.getConfigurationMap());
        // Core is notified first and separately. The loop below skips CoreModule so that it does
        // not get a second call.
        if (CoreModule.getInstance().isAsyncConfigurationChangeInProgress()) {
            mPendingAsyncConfigurationChanges++;
        }

        for (AbsAppFrameworkModule module : AppFrameworkManager.getInstance().getModules()) {

            // TODO: For CoreModule, we should just customize doConfigurationChange to do the same thing, then
            //  for all other changes we just wrap this in a manager.getModules() for loop.
            if (!(module instanceof CoreModule)) {

                module.doConfigurationChange(mApplication, mSettingsProcessor.getLastConfigurationMap(), mSettingsProcessor.getConfigurationMap());

                if (module.isAsyncConfigurationChangeInProgress()) {
                    LogWrap.d(module.getClass().getName() + " has requested an async configuration change.");
                    mPendingAsyncConfigurationChanges++;
                }
            }
        }

        // With no async work pending, the commit happens right away. Otherwise the final
        // onModuleAsyncConfigurationChangeCompleted call commits it.
        if (mPendingAsyncConfigurationChanges == 0) {
            onFinishConfigurationChange();
        }
    }

    public void onModuleAsyncConfigurationChangeCompleted() {
        LogWrap.d("" + mPendingAsyncConfigurationChanges);

        // TODO: Make this thread/synchronized safe.
        mPendingAsyncConfigurationChanges--;
        if (mPendingAsyncConfigurationChanges == 0) {
            onFinishConfigurationChange();
        }
    }

    public void onFinishConfigurationChange() {

        LogWrap.d();

        // The UUID is read before and after the commit to detect a change. A change only sets a
        // flag, and the restart runs on the next onActivityResumed.
        String oldConfigurationAppUUID = AppFrameworkManager.getInstance().getConfigurationValueAsString("core.application_uuid", null);

        mSettingsProcessor.onCommitConfiguration();

        String currentAppUUID = AppFrameworkManager.getInstance().getConfigurationValueAsString("core.application_uuid", null);
        // TextUtils.equals treats two nulls as equal, so a UUID that stays absent does not trigger
        // a restart.
        if (!TextUtils.equals(oldConfigurationAppUUID, currentAppUUID)) {
            mApplicationUUIDChanged = true;
        }
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity != null ? mCurrentActivity.get() : null;
    }

    public boolean isMaaSCoreAvailable() {
        return CoreModule.getInstance().isMaaSCoreAvailable();
    }

    public Boolean isDebug() {
        return BuildConfigUtil.isProjectDebug(mApplication);
    }

    /**
     * Check the Intent for data and pass it to the Router
     *
     * @param intent Intent to check
     */
    public void onCheckForDeepLink(Intent intent) {
        LogWrap.d();

        final Uri uri = intent.getData();
        if (uri != null) {
            // Only intents with a data URI are routed. The whole URI is passed as a string.
            CoreModule.getInstance().getRouter().open(uri.toString());
        }
    }

    /**
     * Listed classes keep their own orientation even inside the framework package. The match is on
     * the exact class, not on subclasses.
     */
    public void addIgnoredOrientationActivity(Class activityClass) {
        mIgnoredOrientationActivities.add(activityClass);
    }

    private boolean isIgnoredOrientationActivity(Class activityClass) {
        return mIgnoredOrientationActivities.contains(activityClass);
    }

    /** Activity lifecycle callbacks **/

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogWrap.d();

        // Keeping only a weak reference means the helper does not stop a destroyed activity from
        // being garbage collected. getCurrentActivity may therefore return null.
        mCurrentActivity = new WeakReference<>(activity);

        if (AppFrameworkManager.isReady()) {

            // The check uses the class name prefix, so any class in a package starting with this
            // string counts, including subpackages.
            final boolean isAppFrameworkActivity = activity.getClass().getName().startsWith(EXPECTED_APP_FRAMEWORK_PACKAGE_NAME);

            // Only handle orientation change for AppFramework activities. Other modules can handle
            // their own Activities.
            if (isAppFrameworkActivity && !isIgnoredOrientationActivity(activity.getClass())) {
                // When the value is missing it defaults to "auto". "auto" and any unrecognized
                // value match no branch, so the activity's own orientation is left unchanged.
                String orientationMode = AppFrameworkManager.getInstance().getConfigurationValueAsString("core.force_orientation", "auto");
                LogWrap.i(String.format(Locale.US, "orientationMode = %s for %s", orientationMode, activity.getPackageName().toString()));

                if (LANDSCAPE_ORIENTATION_MODE_VALUE.equalsIgnoreCase(orientationMode)) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

                } else if (PORTRAIT_ORIENTATION_MODE_VALUE.equalsIgnoreCase(orientationMode)) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

                } else if (FULL_SENSOR_ORIENTATION_MODE_VALUE.equalsIgnoreCase(orientationMode)) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

                } else if (FULL_USER_ORIENTATION_MODE_VALUE.equalsIgnoreCase(orientationMode)) {
                    // Build.VERSION.SDK is the API level as a string. FULL_USER needs API 18, and
                    // older devices fall back to FULL_SENSOR.
                    boolean fullUserOrientationSupported = Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN_MR2;
                    if (fullUserOrientationSupported) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    }
                }
            }

            AbsAppFrameworkModule.LobbyActivityProvider lobbyActivityProvider = (AbsAppFrameworkModule.LobbyActivityProvider) AppFrameworkManager.getInstance().getModuleThatImplements(AbsAppFrameworkModule.LobbyActivityProvider.class);
            Class<? extends AppCompatActivity> lobbyClass = null;
            
            if (lobbyActivityProvider != null) {
                lobbyClass = lobbyActivityProvider.getLobbyActivityClass();
            }

            if (lobbyClass != null) {
                if (lobbyClass.isInstance(activity)) {

                    // This is the lobby activity and it has opened.  Notify the
                    // application state listeners, last module first.

                    for(int x = AppFrameworkManager.getInstance().getModules().length - 1; x >= 0; x--) {

                        AbsAppFrameworkModule appFrameworkModule = AppFrameworkManager.getInstance().getModules()[x];
                        if (appFrameworkModule instanceof AbsAppFrameworkModule.OnApplicationStateListener) {

                            // Once a module reports it has handled the event,
                            // the remaining modules are not notified.
                            if (((AbsAppFrameworkModule.OnApplicationStateListener)appFrameworkModule).onApplicationReadyAndDisplayed()) {
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            LogWrap.e("AppFramework is not in a ready state.");
            LogWrap.e("init has run? " + mInitHasRun);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Session start and stop are only forwarded while core is available. Start and stop calls
        // are paired per activity.
        if (isMaaSCoreAvailable()) {
            PwCoreSession.getInstance().activityStartSession(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogWrap.d();

        mCurrentActivity = new WeakReference<>(activity);

        // The extra is removed after reporting, so resuming the same activity again does not count
        // the click twice.
        if (activity.getIntent().hasExtra("positiveclick.pid")) {
            AnalyticsManager.getInstance().onPositiveNotificationClick(activity.getIntent().getStringExtra("positiveclick.pid"));
            activity.getIntent().removeExtra("positiveclick.pid");
        }

        // If an application UUID change was detected, then restart the application.
        if (mApplicationUUIDChanged) {

            // The flag is cleared before the listener runs, so the restart is triggered once even
            // if the listener resumes another activity.
            mApplicationUUIDChanged = false;

            mApplicationRestartModule.onApplicationUUIDChanged(mCurrentActivity.get());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isMaaSCoreAvailable()) {
            PwCoreSession.getInstance().activityStopSession(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}

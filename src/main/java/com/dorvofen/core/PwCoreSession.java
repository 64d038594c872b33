package com.dorvofen.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorvofen.core.internal.Event;
import com.dorvofen.core.internal.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

/**
 * The core session singleton: the environment, the application's keys, the installed modules, the
 * session data and the session's start and stop. The session hands itself and its module manager to
 * {@link PwCoreModule}, so {@link #getInstance()} and {@code PwCoreModule.getInstance().getCoreSession()}
 * reach the same object.
 */
public final class PwCoreSession implements CoreSessionSenderI {

    private static final String TAG = "PwCoreSession";

    /** The server environments a session can talk to. */
    public enum Environment {
        DEV, STAGE, SANDBOX, TEST, PROD
    }

    /**
     * Setting (a system property) that points the core analytics base URL at another server, for
     * example a local one; unset, the URL follows the environment.
     */
    public static final String PROPERTY_ANALYTICS_URL = "dorvofen.core.analytics.url";

    /** A session that was stopped for longer than this (ms) starts anew. */
    private static final long SESSION_TIMEOUT = 30 * 1000;

    private static final String PREFS_SESSION = "com.dorvofen.core.session";
    /**
     * Holds the core version seen by the last registerKeys, so fresh installs and updates can be
     * told apart.
     */
    private static final String SP_CORE_VERSION = "core_version";

    private static PwCoreSession sInstance;

    private final CoreModuleManager mModuleManager = new CoreModuleManager();
    private Environment mEnvironment = Environment.PROD;
    private Context mContext;
    private SessionData mSessionData;
    private String mApplicationId;
    private String mAccessKey;
    private String mSignatureKey;
    private String mEncryptionKey;
    /**
     * Made lazily by getSessionId, and replaced only when an expired session starts again.
     */
    private String mSessionId;
    /**
     * 0 until the first pause, and activityStartSession reads 0 as "never stopped".
     */
    private long mLastStopTime;
    private boolean mSessionStarted;
    /**
     * Activities started and not yet stopped. The session is in the foreground while this is above
     * 0.
     */
    private int mStartedActivities;

    /** Singleton getter. */
    public static synchronized PwCoreSession getInstance() {
        if (sInstance == null) {
            // Assigned before the core module is built: its Config reads the session back.
            sInstance = new PwCoreSession();
            sInstance.installModules(PwCoreModule.getInstance());
        }
        return sInstance;
    }

    private PwCoreSession() {
    }

    public Environment getEnvironment() {
        return mEnvironment;
    }

    public void setEnvironment(Environment environment) {
        // A null environment is ignored, and the current one, PROD by default, stays.
        if (environment != null) {
            mEnvironment = environment;
        }
    }

    /** @return the environment in lower case, for example "prod" */
    public String getEnvironmentString() {
        return mEnvironment.name().toLowerCase(Locale.US);
    }

    /** @return the base URL of the core analytics server (events go to its "/events") */
    public String getCoreBaseAnalyticsUrl() {
        // The property wins over the environment, PROD included.
        String url = System.getProperty(PROPERTY_ANALYTICS_URL);
        if (url != null && url.length() > 0) {
            return url;
        }
        String suffix;
        switch (mEnvironment) {
            case DEV:
                suffix = "-dev";
                break;
            case STAGE:
                suffix = "-stage";
                break;
            // SANDBOX, TEST and PROD all use the host with no suffix. DEV and STAGE add "-dev" or
            // "-stage" to the host name.
            default:
                suffix = "";
                break;
        }
        return String.format(Locale.US, "https://analytics-api%s.dorvofen.com/v1.0", suffix);
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public String getAccessKey() {
        return mAccessKey;
    }

    public String getSignatureKey() {
        return mSignatureKey;
    }

    public String getEncryptionKey() {
        return mEncryptionKey;
    }

    /**
     * @return the data of this device and app, or null before the session has a context
     */
    public synchronized SessionData getSessionData() {
        // Rebuilt after registerKeys clears it, so it binds to the new context.
        if (mSessionData == null && mContext != null) {
            mSessionData = new CoreSessionData(mContext);
        }
        return mSessionData;
    }

    /**
     * @return the id of the current session, made when there is none
     */
    public synchronized String getSessionId(Context context) {
        // Only the first non-null context is kept; later ones are ignored.
        setContext(context);
        if (mSessionId == null) {
            mSessionId = UUID.randomUUID().toString();
        }
        return mSessionId;
    }

    /**
     * Installs modules into the session: each gets the session and the module manager.
     */
    public void installModules(CoreModule... modules) {
        for (CoreModule module : modules) {
            if (module == null) {
                continue;
            }
            // These setters run even for a module that is already installed.
            module.setCoreSession(this);
            module.setCoreModuleManager(mModuleManager);
            module.setInstalled(true);
            // Only a module installed after registerKeys has set the key and context is
            // initialized here, always as neither a fresh install nor an update. Modules installed
            // earlier are initialized by registerKeys.
            if (mModuleManager.install(module) && mAccessKey != null && mContext != null) {
                module.onCoreInitialized(mContext, false, false);
            }
            PwLog.d(TAG, "Installed module " + module);
        }
    }

    /**
     * Registers the application's keys, initializes the installed modules and reports them once.
     */
    public void registerKeys(Context context, String applicationId, String accessKey, String signatureKey,
            String encryptionKey) {
        synchronized (this) {
            // the context given here replaces one taken earlier
            mContext = null;
            mSessionData = null;
        }
        setContext(context);
        mApplicationId = applicationId;
        mAccessKey = accessKey;
        mSignatureKey = signatureKey;
        mEncryptionKey = encryptionKey;

        SharedPreferences sp = Utils.getSharedPreferences(mContext, PREFS_SESSION);
        String storedVersion = sp.getString(SP_CORE_VERSION, null);
        // The new version is stored before the modules run, so the flags below apply to one
        // registerKeys only.
        sp.edit().putString(SP_CORE_VERSION, Config.SDK_VERSION).commit();
        // An update means the stored version differs. A fresh install, with null stored, is
        // therefore reported as both fresh and updated.
        mModuleManager.onCoreInitialized(mContext, storedVersion == null,
                !Config.SDK_VERSION.equals(storedVersion));

        if (!Analytics.isAnalyticsSentInstalledModules(mContext)) {
            sendInstalledModules(mContext);
        }
    }

    /**
     * Called as each activity starts: the first one resumes the session, or starts a new one when
     * the last stop is older than the session timeout.
     */
    public void activityStartSession(Activity activity) {
        setContext(activity);
        boolean newSession = false;
        synchronized (this) {
            // Post-increment: only the step from 0 to 1 started activities decides on the session.
            if (mStartedActivities++ == 0) {
                // A last stop of 0 means the session never paused. A start 31000 ms after the last
                // stop is over 30000, so it gets a new id; a gap of exactly 30000 ms keeps the id.
                boolean expired = mLastStopTime > 0
                        && System.currentTimeMillis() - mLastStopTime > SESSION_TIMEOUT;
                // The very first start sends a start event with the current or lazily made id.
                // Only expiry replaces the id.
                newSession = !mSessionStarted || expired;
                mSessionStarted = true;
                if (expired) {
                    mSessionId = UUID.randomUUID().toString();
                }
            }
        }
        // Events and module callbacks run outside the lock, so a module may call back into the
        // session.
        if (newSession) {
            sendSessionStart(mContext);
            mModuleManager.onSessionReady();
        }
        mModuleManager.onActivityStart(activity);
    }

    /**
     * Called as each activity stops: the last one pauses the session.
     */
    public void activityStopSession(Activity activity) {
        setContext(activity);
        boolean paused = false;
        synchronized (this) {
            // The guard keeps the count from going negative on a stop with no matching start.
            if (mStartedActivities > 0 && --mStartedActivities == 0) {
                mLastStopTime = System.currentTimeMillis();
                paused = true;
            }
        }
        // Modules hear of the stop before the pause event is sent.
        mModuleManager.onActivityStop(activity);
        if (paused) {
            sendSessionPause(mContext);
        }
    }

    @Override
    public void sendSessionStart(Context context) {
        // getSessionId also adopts this context if the session has none yet.
        Analytics.sendAnalyticEventStart(context, getSessionId(context), null, Utils.getCurrentTimeFormatted());
    }

    @Override
    public void sendSessionPause(Context context) {
        Analytics.sendAnalyticEventPause(context, getSessionId(context), null, Utils.getCurrentTimeFormatted());
    }

    @Override
    public void sendInstalledModules(Context context) {
        try {
            Event evt = Analytics.buildAnalyticsInstalledModules(context, null);
            Analytics.sendAnalyticsInstalledModules(context, evt);
        } catch (JSONException e) {
            PwLog.e(TAG, "Could not build the installed modules event", e);
        }
    }

    @Override
    public void sendSessionExtra(Context context, JSONObject jsonObj) {
        Analytics.sendAnalyticEventExtra(context, getSessionId(context), jsonObj, Utils.getCurrentTimeFormatted());
    }

    private synchronized void setContext(Context context) {
        if (mContext == null && context != null) {
            // The application context is preferred so the session never holds an Activity. The
            // given context is used only when it has none.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}

package com.dorvofen.advertising;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.dorvofen.advertising.internal.AdRequestImpl;
import com.dorvofen.advertising.internal.DeviceCapabilities;
import com.dorvofen.advertising.internal.NativeAdLoader;
import com.dorvofen.advertising.internal.PwAdActivity;
import com.dorvofen.advertising.internal.Utils;
import com.dorvofen.core.CoreModule;
import com.dorvofen.core.PwCoreSession;

/**
 * Provide access into modular calls.
 *
 * <p>This class can be used to interact with the advertisement module through providing access to
 * instances for ad requests, native ads, banner ads, and interstitials.</p>
 *
 */
public final class PwAdvertisingModule extends CoreModule {
    private static final String TAG = "PW";
    /**
     * Module package / id.
     */
    protected static final String PACKAGE_NAME = "MaasAdvertising";

    private static PwAdvertisingModule mInstance = null;

    private PwAdvertisingModule() {
        // The environment is read from PwCoreSession when the singleton is first built, so the
        // core session must be reachable before the first getInstance call.
        super(PACKAGE_NAME, BuildConfig.VERSION_NAME, BuildConfig.CORE_REQUIRED_VERSION,
                PwCoreSession.getInstance().getEnvironment());
    }

    /**
     * Method that lets the caller get an instance of this class.
     *
     * @return Returns an instance of the {@link PwAdvertisingModule} class created as a singleton
     */
    public static PwAdvertisingModule getInstance() {
        // Created lazily on first use; every later call returns the same instance.
        if (mInstance == null) {
            mInstance = new PwAdvertisingModule();
        }

        return mInstance;
    }

    /**
     * Please use {@link #getInstance}.
     *
     * @deprecated Replaced with {@link #getInstance}
     */
    @Deprecated
    public static PwAdvertisingModule get() {
        return getInstance();
    }

    /**
     * Confirm application permissions and manifest definitions.
     *
     * @param context current context
     */
    public void validateSetup(final Context context) {
        // Check for internet
        boolean hasInternet = Utils.hasPermission(context, "android.permission.INTERNET");
        // Each failed check throws IllegalStateException, and the first failure stops validation,
        // so later checks never run.
        if (!hasInternet) {
            throw new IllegalStateException("PwAdvertisingModule requires the \"INTERNET\" permission.");
        }

        // Check for activity existance
        PackageManager pkgMgr = context.getPackageManager();
        // The component uses the app's own package and PwAdActivity's canonical class name, so the
        // manifest entry must resolve to exactly that class.
        ComponentName activityComp = new ComponentName(context.getPackageName(), PwAdActivity.class.getCanonicalName());
        try {
            // An activity missing from the manifest raises NameNotFoundException, which becomes
            // the IllegalStateException below.
            ActivityInfo pkgInfo = pkgMgr.getActivityInfo(activityComp, PackageManager.GET_META_DATA);

            // Check if the activity is correctly defined (configChanges)
            int requiredConfigs = ActivityInfo.CONFIG_KEYBOARD | ActivityInfo.CONFIG_KEYBOARD_HIDDEN | ActivityInfo.CONFIG_ORIENTATION;
            String configsMsg = "Missing configChanges option(s).  Required options: keyboard|keyboardHidden|orientation";
            // CONFIG_SCREEN_SIZE exists only from API 13. From then on, rotation also changes the
            // screen size, so without it the activity would be recreated on rotation.
            if (Build.VERSION.SDK_INT >= 13) {
                requiredConfigs = requiredConfigs | ActivityInfo.CONFIG_SCREEN_SIZE;
                configsMsg += "|screenSize";
            }
            // Only the required bits are compared, so extra flags are allowed. For example,
            // keyboard|orientation alone lacks keyboardHidden, the masked value differs from
            // requiredConfigs, and this throws.
            if ((pkgInfo.configChanges & requiredConfigs) != requiredConfigs) {
                throw new IllegalStateException(configsMsg);
            }

        } catch (PackageManager.NameNotFoundException nameException) {
            throw new IllegalStateException("PwAdvertisingModule requires the \"PwAdActivity\" activity.");
        }

        // Check if the advertising ID is available
        AsyncTask<Boolean, Boolean, Boolean> asyncTask = new AsyncTask<Boolean, Boolean, Boolean>() {
            // The lookup runs on a background thread. Its result comes back through onPostExecute
            // on the UI thread, where showing a Toast is allowed.
            @Override
            protected Boolean doInBackground(Boolean... booleans) {
                DeviceCapabilities.AdvertisingInfo advertisingInfo = DeviceCapabilities.getAdvertiserInfo(context);
                // A null result is treated as the advertising ID being unavailable.
                return advertisingInfo != null;
            }

            @Override
            protected void onPostExecute(Boolean wasSuccessful) {
                super.onPostExecute(wasSuccessful);
                // validateSetup has already returned by the time this runs, so this result reaches
                // only the user and the log, never the caller.
                if (wasSuccessful) {
                    Toast.makeText(context, "PwAdvertising module was set up properly!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "Include Google Play Services support for enhanced ad delivery", Toast.LENGTH_LONG).show();
                    Log.e(TAG, "Advertising ID not available. Include Google Play Services support for enhanced ad delivery.");
                }
            }
        };
        // executeOnExecutor exists from API 11. From then on, plain execute runs tasks serially,
        // and the thread pool keeps this check from queuing behind the app's other AsyncTasks.
        if (Build.VERSION.SDK_INT >= 11) {
            // The false argument is ignored by doInBackground.
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
        } else {
            asyncTask.execute(false);
        }
    }

    /**
     * Builds an ad request for the given zone.
     *
     * @param zoneId the zone id
     * @return a new {@link PwAdRequest}
     */
    @Deprecated
    public PwAdRequest getAdRequestForZone(String zoneId) {
        return getAdRequestBuilder(zoneId).getPwAdRequest();
    }

    /**
     * Retrieve a new PwAdRequest.Builder instance.
     *
     * @param zoneId the zone id
     * @return A builder used for creating PwAdRequest instances.
     */
    @Deprecated
    public PwAdRequest.Builder getAdRequestBuilder(String zoneId) {
        // Each call returns a new builder, so builders for different zones share no state.
        return new AdRequestImpl.BuilderImpl(zoneId);
    }

    /**
     * This method is responsible for retrieving an instance of PwNativeAd using the specified PwAdRequest.
     *
     * @param context   The Activity context associated with this native ad
     * @param adRequest The specified PwAdRequest for retrieving ads from the server
     * @return an instance of PwNativeAd
     * @deprecated Use {@link PwNativeAd#getInstance(Context, PwAdRequest)}
     */
    @Deprecated
    public PwNativeAd getNativeAd(Context context, PwAdRequest adRequest) {
        return PwNativeAd.getInstance(context, adRequest);
    }

    /**
     * This method is responsible for retrieving an instance of PwNativeAd using the specified zone ID.
     *
     * @param context The Activity context associated with this native ad
     * @param zoneID  The zone ID for retrieving ads from the server
     * @return an instance of PwNativeAd
     * @deprecated Use {@link PwNativeAd#getInstance(Context, String)}
     */
    @Deprecated
    public PwNativeAd getNativeAdForZone(Context context, String zoneID) {
        return PwNativeAd.getInstance(context, zoneID);
    }

    /**
     * Retrieves a PwAdLoader object to load native ads.
     *
     * @return a PwAdLoader instance of PwNativeAd
     */
    @Deprecated
    public PwAdLoader<PwNativeAd> getNativeAdLoader() {
        // Unlike this module, loaders are not shared; each call returns a new one.
        return new NativeAdLoader();
    }

    /**
     * Method that lets the caller get an instance of a banner ad view
     *
     * @param context The application or activity context
     * @deprecated Use {@link PwBannerAdView#getBannerAd(Context)}
     */
    @Deprecated
    public PwBannerAdView getAdBannerView(Context context) {
        return PwBannerAdView.getBannerAd(context);
    }

    /**
     * Get an instance of an interstitial ad for the given zone.
     *
     * @param context the context for this interstitial ad
     * @param zoneId  the zone id to pull an interstitial for
     * @return configured instance of {@link PwInterstitialAd}
     * @deprecated Use {@link PwInterstitialAd#getInstance(Context, String)}
     */
    @Deprecated
    public PwInterstitialAd getInterstitialAdForZone(Context context, String zoneId) {
        return PwInterstitialAd.getInstance(context, zoneId);
    }

    /**
     * Gets an instance of {@link PwInterstitialAd} that is customized.
     *
     * @param context   the context for this interstitial ad
     * @param adRequest customized instance of {@link PwAdRequest}
     * @return configured instance of {@link PwInterstitialAd}
     * @deprecated Use {@link PwInterstitialAd#getInstance(Context, PwAdRequest)}
     */
    @Deprecated
    public PwInterstitialAd getInterstitialAd(Context context, PwAdRequest adRequest) {
        return PwInterstitialAd.getInstance(context, adRequest);
    }

    /**
     * Get an instance of a customized video interstitial to be used by the application.
     *
     * @param context   the context for this video interstitial ad
     * @param adRequest customized instance of {@link PwAdRequest}
     * @return an instance of {@link PwVideoInterstitialAd} that is customized by the passed in {@link PwAdRequest}
     * @deprecated Use {@link PwVideoInterstitialAd#getVideoInterstitialAd(Context, PwAdRequest)}
     */
    @Deprecated
    public PwVideoInterstitialAd getVideoInterstitialAd(Context context, PwAdRequest adRequest) {
        return PwVideoInterstitialAd.getVideoInterstitialAd(context, adRequest);
    }

    /**
     * Get an instance of a video interstitial for the given zone.
     *
     * @param context the context for this interstitial ad
     * @param place   the zone for the video interstitial ad
     * @return configured instance of {@link PwVideoInterstitialAd}
     * @deprecated Use {@link PwVideoInterstitialAd#getInstance(Context, String)}
     */
    @Deprecated
    public PwVideoInterstitialAd getVideoInterstitialAdForZone(Context context, String place) {
        return PwVideoInterstitialAd.getInstance(context, place);
    }
}

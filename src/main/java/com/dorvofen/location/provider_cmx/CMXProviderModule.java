package com.dorvofen.location.provider_cmx;

import android.content.Context;
import android.content.Intent;

import com.dorvofen.core.CoreModule;
import com.dorvofen.core.PwCoreSession;
import com.dorvofen.core.PwLog;

/**
 * Module singleton that manages the hashed MAC address used by the provider.
 */
public class CMXProviderModule extends CoreModule {
    private static CMXProviderModule mInstance;
    private static final String TAG = CMXProviderModule.class.getSimpleName();
    private final static String PACKAGE_NAME = CMXProviderModule.class.getSimpleName();

    private LocationUtil mLocationUtil = new LocationUtil();

    /**
     * Global singleton reference to this module
     *
     * @return the module singleton
     */
    public static CMXProviderModule getInstance() {
        // Lazy creation with no locking; meant for use from one thread.
        if (mInstance == null) {
            mInstance = new CMXProviderModule();
        }
        return mInstance;
    }

    CMXProviderModule() {
        super(PACKAGE_NAME, Config.SDK_VERSION, Config.CORE_REQUIRED_VERSION, PwCoreSession.getInstance().getEnvironment());
    }

    @Override
    protected void onCoreInitialized(Context context, boolean isFreshInstall, boolean isUpdated) {
        super.onCoreInitialized(context, isFreshInstall, isUpdated);
        // Any stored hash is removed each time core initializes, so a new one must be fetched for
        // each session.
        mLocationUtil.removeHashedMacAddressFromSharedPreferences(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }

    /**
     * Clients of this CMX location provider must call this method to prepare the Mac address for location based services.
     * <p>
     * Underlying details: <br>
     * This method runs a Mars data task in the core service. The Mac address
     * broadcast through Mars will be used to determine the hashed Mac address that will be used in
     * location tracking for location based services.
     * </p>
     * @param venueGuid The VenueGuid for the venue that you are preparing. Cannot be {@code null}.
     */
    public void prepareLocationBasedServices(Context context, String venueGuid) {
        // The fetch runs asynchronously and the call always returns false, so the negative log
        // line is always the one written.
        boolean isHashedMacAddressFetched = mLocationUtil.processMacAddressForLocationBasedServices(context, venueGuid);
        if(isHashedMacAddressFetched){
            PwLog.d(TAG, "Hashed mac address is in SharedPreferences");
        } else {
            PwLog.d(TAG, "Hashed mac address is NOT in SharedPreferences");
        }
    }

    /**
     * True only for a non-empty stored hash.
     */
    public boolean isHashedMacAddressAvailable(Context context){
        return mLocationUtil.isHashedMacAddressAvailable(context);
    }

    public String retrieveHashedMacAddress(Context context){
        return mLocationUtil.getHashedMacAddressFromSharedPreferences(context);
    }
}

package com.dorvofen.location.provider_managed;

import android.content.Context;
import android.content.Intent;

import com.dorvofen.core.CoreModule;
import com.dorvofen.core.PwCoreSession;

/**
 * Main module for the Managed algorithm
 *
 * See also: {@link CoreModule}
 */
public class ManagedProviderModule extends CoreModule {

    private static final String PACKAGE_NAME = ManagedProviderModule.class.getSimpleName();
    /**
     * Holds the single module instance once getInstance has created it.
     */
    private static ManagedProviderModule mInstance;

    /**
     * Returns the singleton instance of the module.  This method will initialize the instance
     * if it is not already initialized, using the environment of the current core session.
     *
     * @return The module instance.
     */
    public static ManagedProviderModule getInstance() {
        if (mInstance == null) {
            // Created on the first call using the environment of the core session, so the core
            // session must already be available. "3.0.3" is passed as the required core version.
            mInstance = new ManagedProviderModule(PACKAGE_NAME, Config.SDK_VERSION, "3.0.3", PwCoreSession.getInstance().getEnvironment());
        }

        return mInstance;
    }

    /**
     * Passes the module information through to the {@link CoreModule} constructor.
     *
     * @param sModuleName Name of this module
     * @param sModuleVersion Version of this module
     * @param sRequiredCoreVersion Core version this module depends on
     * @param optimizedEnv Environment this module was built for
     */
    ManagedProviderModule(
            String sModuleName,
            String sModuleVersion,
            String sRequiredCoreVersion,
            PwCoreSession.Environment optimizedEnv) {
        super(sModuleName, sModuleVersion, sRequiredCoreVersion, optimizedEnv);
    }

    /**
     * Called when the core has been initialized.
     *
     * @param context Valid context
     * @param isFreshInstall True if freshly installed/cleared data
     * @param isCoreUpdate True if this is called because core was updated
     */
    @Override
    protected void onCoreInitialized(
            Context context,
            boolean isFreshInstall,
            boolean isCoreUpdate) {
        // Adds no behaviour of its own and only delegates to CoreModule.
        super.onCoreInitialized(context, isFreshInstall, isCoreUpdate);
    }

    /**
     * Handles intents received by the module.
     *
     * @param context Context where the trigger originated.
     * @param intent Intent that caused the trigger.
     */
    @Override
    protected void onReceive(
            Context context,
            Intent intent) {
        // Delegates to CoreModule without handling any intent here.
        super.onReceive(context, intent);
    }
}

/*
 * Registers the GPS provider as a core module, giving the core its name, its version and the core
 * version it requires. A single instance is created lazily on the first getInstance call, using
 * the environment PwCoreSession reports at that moment, so the core session must be available by
 * then.
 */
package com.dorvofen.location.provider_gps;

import android.content.Context;
import android.content.Intent;

import com.dorvofen.core.CoreModule;
import com.dorvofen.core.PwCoreSession;

public class GpsProviderModule extends CoreModule {
    private static final String PACKAGE_NAME = GpsProviderModule.class.getSimpleName();
    private static GpsProviderModule mInstance;

    public static GpsProviderModule getInstance() {
        // Lazily creates the module on first access.
        if (mInstance == null)
            mInstance = new GpsProviderModule(
                    PACKAGE_NAME,
                    Config.SDK_VERSION,
                    Config.CORE_REQUIRED_VERSION,
                    PwCoreSession.getInstance().getEnvironment());
        return mInstance;
    }

    GpsProviderModule(String packageName,
                      String moduleVersionCode,
                      String coreRequiredVersion,
                      PwCoreSession.Environment builtFor) {
        super(packageName, moduleVersionCode, coreRequiredVersion, builtFor);
    }

    /**
     * Both lifecycle callbacks only defer to CoreModule and add no GPS-specific work.
     */
    @Override
    protected void onCoreInitialized(Context context, boolean isInstall, boolean isUpdate) {
        super.onCoreInitialized(context, isInstall, isUpdate);
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context,intent);
    }
}

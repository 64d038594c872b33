/*
 * Supplies a single SenionProviderModule registered with the core under its class's simple name,
 * with versions from Config and the environment of the current core session. The two lifecycle
 * overrides only pass through to CoreModule.
 */
package com.dorvofen.location.provider_senion;

import android.content.Context;
import android.content.Intent;

import com.dorvofen.core.CoreModule;
import com.dorvofen.core.PwCoreSession;

public class SenionProviderModule extends CoreModule {

  private static SenionProviderModule mInstance;

  private static final String PACKAGE_NAME = SenionProviderModule.class.getSimpleName();

  public static SenionProviderModule getInstance() {
    // Built on the first call; the environment is read from PwCoreSession at that moment and kept
    // for the instance's life.
    if (mInstance == null) {
      mInstance = new SenionProviderModule(PACKAGE_NAME, Config.SDK_VERSION, Config.CORE_REQUIRED_VERSION,
          PwCoreSession.getInstance().getEnvironment());
    }
    return mInstance;
  }

  SenionProviderModule(String packageName, String moduleVersionCode, String coreRequiredVersion, PwCoreSession.Environment builtFor) {
    super(packageName, moduleVersionCode, coreRequiredVersion, builtFor);
  }


  /**
   * Delegates unchanged to CoreModule, as does onReceive below.
   */
  @Override
  protected void onCoreInitialized(Context context, boolean freshInstall, boolean appIsUpdated) {
    super.onCoreInitialized(context, freshInstall, appIsUpdated);
  }

  @Override
  protected void onReceive(Context context, Intent intent) {
    super.onReceive(context, intent);
  }
}

package com.dorvofen.core;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.OpenUDID.OpenUDID_service;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dorvofen.core.internal.CoreService;
import com.dorvofen.core.internal.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Dorvofen Core Module class.
 */
public final class PwCoreModule extends CoreModule {

  private static final String TAG = "PwCoreModule";

  /** The package name. */
  private static String mPackageName = "MaaSCore";

  /** The singleton instance of the PwCoreModule. */
  private static PwCoreModule mInstance;
  
  /** Registered Google API clients. */
  private ArrayList<GoogleApiClient> mGoogleApiClient;

  /** Singleton getter. */
  public static PwCoreModule getInstance() {
    // Created lazily on first call; later calls return the same instance.
    if (mInstance == null)
      mInstance = new PwCoreModule();
    return mInstance;
  }

  /**
   * Client should access the PwCoreModule as an singleton.
   */
  protected PwCoreModule() {
    // Config.SDK_VERSION fills both version arguments of the CoreModule constructor.
    super(mPackageName,
        Config.SDK_VERSION,
        Config.SDK_VERSION,
        Config.ENVIRONMENT);
    PwLog.d(TAG, "Initializing PwCoreModule for environment: "
        + Config.ENVIRONMENT);

    // Registrations are kept in order, and the list also serves as the lock for every access to
    // it.
    mGoogleApiClient = new ArrayList<GoogleApiClient>(2);
  }

  /**
   * Do checks to make sure that needed components are setup for the MaaS SDKs.
   *
   * @param context The Application/Activity context.
   */
  public static void validateManifestCoreSetup(Context context) {
    String errorMsg = PwCoreModule.testInternetConnection(context);
    errorMsg += " " + PwCoreModule.testCoreService(context);

    // See if CoreReceiver is registered in manifest, log a warning if
    // not.
    if (!Utils.isCoreRecieverRegisteredInManifest(context))
      PwLog.w(TAG, "CoreReceiver is not registered in the manifest. Register so "
          + "that MaaS SDKs can run more efficiently.");
    else
      PwLog.i(TAG, "CoreReceiver is registered in manifest.");

    // Check the ACCESS_NETWORK_STATE permission. Log a warning if it's not
    // there, log a message if it is there.
    PwCoreModule.testAccessNetworkState(context);

    if (errorMsg != null && errorMsg.trim().length() != 0)
      throw new IllegalStateException(errorMsg);
  }

  /**
   * Test to see if the application has the internet connection permission enabled.
   *
   * @param context The applications context.
   * @return String An empty string if the application has the permission, an error message otherwise
   */
  private static String testInternetConnection(Context context) {
    String permission = Manifest.permission.INTERNET;
    int res = context.checkCallingOrSelfPermission(permission);
    // A result of 0 is PackageManager.PERMISSION_GRANTED.
    return (res == 0) ? "" : "#Missing internet permission.";

  }

  /**
   * Test to see if the application has the ACCESS_NETWORK_STATE permission enabled. Issue a
   * warning if the permission is not enabled.
   *
   * @param context The applications context.
   */
  private static void testAccessNetworkState(Context context) {
    String permission = Manifest.permission.ACCESS_NETWORK_STATE;
    int res = context.checkCallingOrSelfPermission(permission);
    if (res == 0)
      PwLog.i(TAG, "Permission ACCESS_NETWORK_STATE is registered in manifest.");
    else
      PwLog.w(TAG, "Permission ACCESS_NETWORK_STATE is not registered in the "
          + "manifest. Register so that MaaS API calls can run more efficiently.");
  }

  /**
   * Test to see if the CoreService and OpenUDID components have been added to the application's
   * manifest file. Returns an error message in a string if the any is not found, an empty string
   * is return if both components are found.
   *
   * @param context The applications context.
   * @return String An empty string if both services are found, an error message otherwise
   */
  private static String testCoreService(Context context) {
    String errorMessage = "";
    PackageManager packageManager = context.getPackageManager();

    // Test CoreService.
    Intent intent = new Intent(context, CoreService.class);
    List<ResolveInfo> resolveInfo =
        packageManager.queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY);

    // The OpenUDID service is checked only when CoreService resolves, so at most one message is
    // returned, and it names the first missing service.
    if (resolveInfo.size() < 1)
      errorMessage = "#Missing service tag for CoreService.";
    else {
      // Test OpenUDID service.
      intent = new Intent(context, OpenUDID_service.class);
      resolveInfo = packageManager.queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY);

      if (resolveInfo.size() < 1)
        errorMessage = "#Missing service tag for OpenUDID_service.";
      else
        errorMessage = "";
    }

    return errorMessage;
  }

  /** Registers a Google API client; null is rejected. */
  public void registerGoogleApiClient(GoogleApiClient googleApiClient) {
    if (null == googleApiClient)
      throw new IllegalArgumentException(
          "Attempting to register a null GoogleApiClient");

    // Duplicates are allowed; the same client registered twice needs two unregister calls to be
    // removed entirely.
    synchronized (mGoogleApiClient) {
      mGoogleApiClient.add(googleApiClient);
    }
  }

  /** Unregisters a previously registered Google API client. */
  public void unregisterGoogleApiClient(GoogleApiClient googleApiClient) {
    if (null != googleApiClient) {
      synchronized (mGoogleApiClient) {
        // Removes only the first equal entry; unregistering a client that was never added has no
        // effect.
        mGoogleApiClient.remove(googleApiClient);
      }
    }
  }

  /** Returns the first registered Google API client, or null if none. */
  public GoogleApiClient getGoogleApiClient() throws NoClassDefFoundError {
    // The lock is held while iterating so that a concurrent register or unregister cannot change
    // the list mid-loop and throw ConcurrentModificationException.
    synchronized (mGoogleApiClient) {
      // Returns the earliest registered client still in the list. For example, after registering A
      // and then B and unregistering A, this returns B.
      for (GoogleApiClient googleApiClient : mGoogleApiClient) {
        if (null != googleApiClient) {
          return googleApiClient;
        }
      }
    }

    return null;
  }
}

package com.dorvofen.appframework.render.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.auth.AuthCommand;
import com.dorvofen.appframework.core.auth.AuthManager;
import com.dorvofen.appframework.core.mobileengagement.PowerUserTrackingModule;
import com.dorvofen.appframework.core.model.boot.AppVersion;
import com.dorvofen.appframework.core.model.boot.Application;
import com.dorvofen.appframework.core.service.AppFrameworkService;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.core.util.VersionComparator;
import com.dorvofen.appframework.render.R;

import java.util.Calendar;

/**
 * This fragment would handle all helper logic needed for Splash screen to
 * handle over all application bootstrapping.
 */
public class SplashActivityHelperFragment extends Fragment implements EULAFragment.EULAListener,
        AppRequiresUpdateDialogFragment.AppRequiresUpdateListener {

    public static final String FRAG_TAG = SplashActivityHelperFragment.class.getCanonicalName();
    public static final String TAG_FRAG_EULA = "frag_eula";
    public static final String TAG_FRAG_UPGRADE_REQUIRED = "frag_upgrade_required";
    public static final String TAG_FRAG_ERROR = "frag_error";
    private boolean isDialogOnScreen = false;

    /**
     * Reuses an existing helper found by FRAG_TAG, so repeated calls or recreation do not add
     * duplicates.
     */
    public static SplashActivityHelperFragment attach(AppCompatActivity activity) {
        return attach(activity.getSupportFragmentManager());
    }

    private static SplashActivityHelperFragment attach(FragmentManager fragmentManager) {
        SplashActivityHelperFragment frag =
                (SplashActivityHelperFragment) fragmentManager.findFragmentByTag(FRAG_TAG);
        if (frag == null) {
            frag = new SplashActivityHelperFragment();
            // The helper is added headless, with no container, and the commit is asynchronous.
            fragmentManager.beginTransaction().add(frag, FRAG_TAG).commit();
        }
        return frag;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fetch starts on every resume, so returning to the screen repeats bootstrapping.
        onFetchAppConfiguration();

        // Register the BroadcastReceiver
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                mMessageReceiver,
                new IntentFilter("com.dorvofen.appframework.core.service.AppFrameworkService"));
    }

    @Override
    public void onPause() {
        super.onPause();

        // The EULA and update dialogs are dismissed on pause and may be shown again after the next
        // resume's fetch.
        Fragment f = getChildFragmentManager().findFragmentByTag(TAG_FRAG_EULA);
        if (f != null) {
            ((DialogFragment) f).dismiss();
            isDialogOnScreen = false;
        }
        f = getChildFragmentManager().findFragmentByTag(TAG_FRAG_UPGRADE_REQUIRED);
        if (f != null) {
            ((DialogFragment) f).dismiss();
        }
        // Unregister since the activity is not visible
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }


    private void onFetchAppConfiguration() {
        // If the parent returns true it has taken over the fetch, and the default service call is
        // skipped.
        if (!getParent().onFetchAppConfiguration()) {
            doFetchAppConfiguration();
        }
    }

    /**
     * Performs fetching the application configuration. This is automatically called by {@link #onFetchAppConfiguration()} unless
     * {@link SplashParentListener#onFetchAppConfiguration()} returns a true since it's being handled by the top level Listener.
     */
    public void doFetchAppConfiguration() {
        // Without an application UUID the service is never started, and an error dialog is shown
        // instead.
        if (TextUtils.isEmpty(AppFrameworkManager.getInstance().getApplicationUUID())) {
            BootstrapErrorDialogFragment errorDialogFragment = BootstrapErrorDialogFragment
                    .getInstance(getString(R.string.appframe__core__error_application_uuid_not_configured));
            errorDialogFragment.show(getFragmentManager(), "frag_app_uuid_dialog");
        } else {
            AppFrameworkService.startService(getActivity(), "get_bootstrap_settings", null);
        }
    }

    private void onConfigurationFetched() {
        LogWrap.d();
        boolean shouldShowUpdateDialog = false;
        boolean forceUpdate = false;
        String applicationUrl = null;
        Application application = AppFrameworkManager.getInstance().getApplicationSettings().getApplication();
        if (application != null) {
            AppVersion appVersion = application.getAppVersion();
            // Assumes the application always has an AppVersion; a null value throws here.
            LogWrap.d("Applying version settings "+appVersion.toString());
            forceUpdate = appVersion.shouldForceUpdate();
            applicationUrl = appVersion.getUpdateUrl();

            VersionComparator versionComparator = null;

            AbsAppFrameworkModule module =
                    AppFrameworkManager.getInstance().getModuleThatImplements(VersionComparator.class);
            if (module != null) {
                versionComparator = (VersionComparator) module;
            }

            // The dialog needs a force or notify flag and a newer version; if no module implements
            // VersionComparator, no update dialog is shown.
            if ((forceUpdate || appVersion.shouldNotifyUpdate()) && versionComparator != null &&
                    versionComparator.isVersionHigherThanCurrentVersion(getActivity(), appVersion.getAppVersion())) {
                shouldShowUpdateDialog = true;
            }
        }

        if (!shouldShowUpdateDialog) {
            onBootStrapDynamicApp();
        } else {
            AppRequiresUpdateDialogFragment.getInstance(forceUpdate, applicationUrl)
                    .show(getChildFragmentManager(), TAG_FRAG_UPGRADE_REQUIRED);
        }
    }

    private void onBootStrapDynamicApp() {
        // A saved token is validated first, and sync then continues from the auth_valid or
        // auth_invalid broadcast.
        if (!TextUtils.isEmpty(AuthManager.getInstance().getToken())) {
            // There is an auth token saved, validate this token against the server, before we move forward
            // with any other logic. This call will come back to us either via the broadcast receiver to trigger a
            // new configuration load, or we'll just move forward to normal application sync after validation.
            LogWrap.d("Auth token exists, pausing bootstrap to validate.");
            AuthCommand.startValidate(getActivity());
        } else {
            AppFrameworkService.startApplicationSync(getActivity());
        }
    }

    /**
     * A failed fetch still continues bootstrapping, using locally configured defaults.
     */
    private void onConfigurationFetchFailed() {
        LogWrap.d();
        onBootStrapDynamicApp();
    }

    @Override
    public void onUserSkippedUpdate() {
        LogWrap.d();
        onBootStrapDynamicApp();
    }

    @Override
    public void onEULAAccepted() {
        // Assumes the PowerUserTrackingModule is registered; otherwise the cast result is null and
        // the next call throws.
        PowerUserTrackingModule powerUserModule = ((PowerUserTrackingModule) AppFrameworkManager.getInstance()
                .getModule(PowerUserTrackingModule.class));
        powerUserModule.onAppLaunched(Calendar.getInstance());
        Intent launchIntent = getParent().getLobbyActivity();

        // Forwards the deep link data and the extras that launched the splash to the lobby.
        if (getActivity().getIntent().getData() != null) {
            launchIntent.setData(getActivity().getIntent().getData());
        }

        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            launchIntent.putExtras(extras);
        }

        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(launchIntent);
        // Finishing removes the splash from the back stack.
        getActivity().finish();

    }

    // Handles the state broadcasts sent by AppFrameworkService.
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogWrap.d();
            if (intent.hasExtra("service_state")) {

                // Bootstrap states are checked before the start_command branch, because bootstrap
                // broadcasts may lack start_command.
                final String syncState = intent.getStringExtra("service_state");
                LogWrap.d("state: "+syncState);

                // Now we know the application top level configuration, so bootstrapping can begin.
                if (syncState.equalsIgnoreCase("get_bootstrap_settings__finished")) {
                    LogWrap.d("Configuration loaded from bootstrap source.");
                    onConfigurationFetched();

                } else if (syncState.equalsIgnoreCase("get_bootstrap_settings__failed") ||
                        syncState.equalsIgnoreCase("get_bootstrap_settings__not_setup")) {
                    LogWrap.e("Unable to load configuration from bootstrap source.  Application will default to values configured in appframework_config.xml");
                    onConfigurationFetchFailed();

                } else if (intent.getStringExtra("start_command").equalsIgnoreCase(
                        "get_application_details")) {

                    Bundle extras = intent.getBundleExtra("service_extras");
                    if (!TextUtils.isEmpty(extras.getString("error"))) {
                        // isDialogOnScreen is reset only when the EULA is dismissed on pause, so
                        // after an error dialog no other dialog appears for this instance.
                        if (!isDialogOnScreen) {
                            BootstrapErrorDialogFragment.getInstance(extras.getString("error"))
                                    .show(getChildFragmentManager(), TAG_FRAG_ERROR);
                            isDialogOnScreen = true;
                        }
                    } else {
                        // Only sync_stop ends the sync; other sync states are ignored here.
                        if (syncState.equalsIgnoreCase("sync_stop")) {

                            if (!AppFrameworkManager.getInstance().isEULAAccepted()) {
                                // The parent is notified before the EULA is shown; once accepted,
                                // onEULAAccepted launches the lobby.
                                getParent().onBootstrapFinished();
                                if (!isDialogOnScreen) {
                                    EULAFragment.getInstance(true).show(getChildFragmentManager(), TAG_FRAG_EULA);
                                    isDialogOnScreen = true;
                                }
                            } else {
                                onEULAAccepted();
                            }
                        }
                    }
                } else if (syncState.equalsIgnoreCase("auth_invalid")) {
                    // Both auth outcomes continue the same sync, so a bad token does not stop
                    // startup.
                    LogWrap.d("Existing auth token doesn't seem to be valid.  Auth data cleared.");
                    // Once a token has been nullified from the user state validation, let the normal application sync flow through
                    AppFrameworkService.startApplicationSync(getActivity());

                } else if (syncState.equalsIgnoreCase("auth_valid")) {
                    LogWrap.d("Existing auth token validated.");
                    // Token was actually validated as valid, carry on with normal application sync workflow
                    AppFrameworkService.startApplicationSync(getActivity());
                }
            }
        }
    };

    /**
     * Interactions needs to pass into parent {@link Fragment} or {@link Activity} to customize
     * bootstrapping behavior.
     */
    public interface SplashParentListener {
        /**
         * Boot strap finished loading app configuration.
         */
        void onBootstrapFinished();

        /**
         * Fetch Application Configuration.
         *
         * @return true if you have your own way to load app configuration
         * otherwise default's to appframework code to do fetching app configuration.
         */
        boolean onFetchAppConfiguration();

        /**
         * App Launch intent
         */
        Intent getLobbyActivity();
    }

    /**
     * The parent fragment takes precedence over the activity, and a host with neither fails fast
     * with a RuntimeException.
     */
    private SplashParentListener getParent() {
        SplashParentListener parent = null;
        Fragment f = getParentFragment();

        if (f instanceof SplashParentListener) {
            parent = (SplashParentListener) f;
        } else {
            Activity activity = getActivity();
            if (activity instanceof SplashParentListener) {
                parent = (SplashParentListener) activity;
            } else {
                throw new RuntimeException("Parent should implement "
                        + SplashParentListener.class.getCanonicalName());
            }
        }
        return parent;
    }

}

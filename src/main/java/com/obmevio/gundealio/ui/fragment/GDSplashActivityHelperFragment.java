/*
 * Runs the splash screen's startup sequence from a fragment without a view that is attached to the
 * splash activity. Each resume lets the parent take over configuration fetching; if it does not,
 * it validates any stored auth token and asks the framework service for bootstrap settings. It
 * then follows the service's local broadcasts. Loaded bootstrap settings lead to a version check
 * and an update dialog or the application sync. Failed settings go straight to the sync. A clean
 * sync_stop for the application-details command notifies the parent and then opens the lobby or
 * the EULA dialog. The parent is whichever of the parent fragment or the activity implements
 * SplashParentListener.
 */
package com.obmevio.gundealio.ui.fragment;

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

import com.obmevio.gundealio.R;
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
import com.dorvofen.appframework.render.fragment.AppRequiresUpdateDialogFragment;
import com.dorvofen.appframework.render.fragment.BootstrapErrorDialogFragment;
import com.dorvofen.appframework.render.fragment.EULAFragment;

import java.util.Calendar;

/**
 * This fragment helps the splash activity
 * handle its data synchronization and launching the lobby activity.
 */
public class GDSplashActivityHelperFragment extends Fragment implements AppRequiresUpdateDialogFragment.AppRequiresUpdateListener,
        EULAFragment.EULAListener {

    /**
     * Tag that attach uses to find an existing instance before adding a new one.
     */
    public static final String FRAG_TAG = GDSplashActivityHelperFragment.class.getCanonicalName();

    public static final String TAG_FRAG_EULA = "frag_eula";

    public static final String TAG_FRAG_ERROR = "frag_error";

    public static final String TAG_FRAG_UPGRADE_REQUIRED = "frag_upgrade_required";

    /**
     * Shared by the bootstrap error dialog and the EULA dialog: once the receiver shows either, it
     * shows neither again while the flag is set.
     */
    private boolean isDialogOnScreen = false;

    public static GDSplashActivityHelperFragment attach(AppCompatActivity activity) {
        return attach(activity.getSupportFragmentManager());
    }

    /**
     * Calling attach again returns the already added instance instead of adding a second one.
     */
    private static GDSplashActivityHelperFragment attach(FragmentManager fragmentManager) {
        GDSplashActivityHelperFragment frag = (GDSplashActivityHelperFragment) fragmentManager.findFragmentByTag(FRAG_TAG);
        if (frag == null) {
            frag = new GDSplashActivityHelperFragment();
            // Added without a container, so the fragment has no view. The asynchronous commit
            // means its onResume, and so the fetch, starts once the transaction runs.
            fragmentManager.beginTransaction()
                    .add(frag, FRAG_TAG)
                    .commit();
        }
        return frag;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to the splash screen starts the configuration fetch
        // again.
        onFetchAppConfiguration();

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("com.dorvofen.appframework.core.service.AppFrameworkService"));
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dialogs are dismissed on pause, and clearing the flag lets a later broadcast show the
        // EULA again. The upgrade dialog never sets the flag, so dismissing it leaves the flag
        // alone.
        DialogFragment eulaDialogFrag = (DialogFragment) getChildFragmentManager().findFragmentByTag(TAG_FRAG_EULA);
        if (eulaDialogFrag != null) {
            eulaDialogFrag.dismiss();
            isDialogOnScreen = false;
        }

        DialogFragment forceUpdateDialogFrag = (DialogFragment) getChildFragmentManager().findFragmentByTag(TAG_FRAG_UPGRADE_REQUIRED);
        if (forceUpdateDialogFrag != null) {
            forceUpdateDialogFrag.dismiss();
        }

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    private void onFetchAppConfiguration() {
        // A true result means the parent is fetching the configuration itself and nothing is
        // started here.
        boolean isHandled = getParent().onFetchAppConfiguration();

        if (isHandled) {
            return;
        }

        doFetchAppConfiguration();
    }

    public void doFetchAppConfiguration() {
        // Without an application UUID only an error dialog is shown, in the fragment manager this
        // fragment belongs to, and no service is started.
        if (TextUtils.isEmpty(AppFrameworkManager.getInstance().getApplicationUUID())) {
            BootstrapErrorDialogFragment errorDialogFragment =
                    BootstrapErrorDialogFragment.getInstance(getString(R.string.appframe__core__error_application_uuid_not_configured));
            errorDialogFragment.show(getFragmentManager(), "frag_app_uuid_dialog");
        } else {
            // Token validation runs only when a token is stored; the bootstrap fetch starts either
            // way.
            if (!TextUtils.isEmpty(AuthManager.getInstance().getToken())) {
                AuthCommand.startValidate(getActivity());
            }

            AppFrameworkService.startService(getActivity(), "get_bootstrap_settings", null);
        }
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            LogWrap.d();
            // Broadcasts without a service_state extra are ignored, and states are compared
            // ignoring case.
            if (intent.hasExtra("service_state")) {
                String syncState = intent.getStringExtra("service_state");
                LogWrap.d("state: " + syncState);

                // Loaded settings go through the version check; failed or not-set-up settings
                // continue to the sync with the locally configured values.
                if (syncState.equalsIgnoreCase("get_bootstrap_settings__finished")) {
                    LogWrap.d("Configuration loaded from bootstrap source.");
                    onConfigurationFetched();
                } else if (syncState.equalsIgnoreCase("get_bootstrap_settings__failed")
                        || syncState.equalsIgnoreCase("get_bootstrap_settings__not_setup")) {
                    LogWrap.e("Unable to load configuration from bootstrap source.  Application will default to values configured in appframework_config.xml");
                    onConfigurationFetchFailed();
                } else if (intent.getStringExtra("start_command").equalsIgnoreCase("get_application_details")) {
                    Bundle syncExtras = intent.getBundleExtra("service_extras");
                    if (!TextUtils.isEmpty(syncExtras.getString("error"))) {//we have an issue of fetching bootstrap, show a dialog
                        // Limits the error dialog to one per fragment instance; the flag is reset
                        // only when the EULA is dismissed on pause.
                        if (!isDialogOnScreen) {
                            BootstrapErrorDialogFragment.getInstance(syncExtras.getString("error"))
                                    .show(getChildFragmentManager(), TAG_FRAG_ERROR);
                            isDialogOnScreen = true;
                        }
                    } else {//we are clear to go now
                        // Only sync_stop moves startup forward; other states of this command do
                        // nothing.
                        if (syncState.equalsIgnoreCase("sync_stop")) {
                            // The parent is told before the EULA check, so onBootstrapFinished
                            // runs even when the EULA dialog is shown next.
                            getParent().onBootstrapFinished();
                            // The lobby opens once the EULA is accepted, here or in its dialog.
                            if (AppFrameworkManager.getInstance().isEULAAccepted()) {
                                onEULAAccepted();
                            } else if (!isDialogOnScreen) {
                                EULAFragment.getInstance(true).show(getChildFragmentManager(), TAG_FRAG_EULA);
                                isDialogOnScreen = true;
                            }
                        }
                    }
                }
            }
        }
    };

    private void onConfigurationFetched() {
        LogWrap.d();

        // These defaults mean that, without application settings, no dialog is shown and the sync
        // starts directly.
        boolean isForceUpgradeRequired = false;
        boolean isUpgradeOptional = false;
        String upgradeUrl = null;
        Application app = AppFrameworkManager.getInstance().getApplicationSettings().getApplication();
        if (app != null) {
            AppVersion appVersion = app.getAppVersion();
            LogWrap.d("Applying version settings " + appVersion.toString());
            isForceUpgradeRequired = appVersion.shouldForceUpdate();
            upgradeUrl = appVersion.getUpdateUrl();

            // If no module implements VersionComparator, no update dialog is shown.
            VersionComparator versionComparator = null;
            AbsAppFrameworkModule versionComparatorModule = AppFrameworkManager.getInstance().getModuleThatImplements(VersionComparator.class);
            if (versionComparatorModule != null) {
                versionComparator = (VersionComparator) versionComparatorModule;
            }
            // Despite its name, isUpgradeOptional means "show the update dialog". Example: force
            // is set but the comparator says the configured version is not higher, so no dialog
            // appears and the sync starts. The dialog itself is told whether the update is forced.
            if ((isForceUpgradeRequired || appVersion.shouldNotifyUpdate())
                    && versionComparator != null
                    && versionComparator.isVersionHigherThanCurrentVersion(getActivity(), appVersion.getAppVersion())) {
                isUpgradeOptional = true;
            }

        }

        if (!isUpgradeOptional) {
            onBootStrapDynamicApp();
        } else {
            AppRequiresUpdateDialogFragment.getInstance(isForceUpgradeRequired, upgradeUrl)
                    .show(getChildFragmentManager(), TAG_FRAG_UPGRADE_REQUIRED);
        }
    }

    private void onBootStrapDynamicApp() {
        // Reached after a failed bootstrap, a skipped update, or a version check that shows no
        // dialog.
        AppFrameworkService.startApplicationSync(getActivity());
    }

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
        // Tell the power user module when we're able to launch
        PowerUserTrackingModule powerUserModule =
                (PowerUserTrackingModule) AppFrameworkManager.getInstance().getModule(PowerUserTrackingModule.class);
        powerUserModule.onAppLaunched(Calendar.getInstance());

        Intent launch = getParent().getLobbyActivity();
        // Forwards the splash intent's data URI and extras, so deep-link data reaches the lobby.
        if (getActivity().getIntent().getData() != null) {
            launch.setData(getActivity().getIntent().getData());
        }
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            launch.putExtras(extras);
        }
        // With CLEAR_TOP, if the lobby is already in the task, the activities above it are cleared
        // instead of a second lobby being stacked.
        launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(launch);
        getActivity().finish(); // We don't want the splash activity to be in the back stack.
    }

    private SplashParentListener getParent() {
        SplashParentListener listener;

        // A parent fragment that implements the listener is used before the activity. If neither
        // implements it, every caller, including onResume and the receiver, fails with a
        // RuntimeException.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof SplashParentListener) {
            listener = (SplashParentListener) parentFragment;
        } else {
            Activity activity = getActivity();
            if (activity instanceof SplashParentListener) {
                listener = (SplashParentListener) activity;
            } else {
                throw new RuntimeException(
                        "Parent should implement " + SplashParentListener.class.getCanonicalName());
            }
        }

        return listener;
    }

    /**
     * Interface that must be implemented by the parent Activity or Fragment.
     */
    public interface SplashParentListener {

        /**
         * Called when configuration fetching is finished using data from
         * Dorvofen bootstrapping.
         */
        void onBootstrapFinished();

        /**
         * Called when fetching a configuration.  This either be done from a Dorvofen web service,
         * or statically from {@code appframework_config.xml}.
         *
         * This must return true if configuration fetching is being handled, otherwise this will return false.
         */
        boolean onFetchAppConfiguration();

        /**
         * Gets the intent used to launch the lobby activity.
         *
         * @return Intent used to launch the lobby activity.
         */
        Intent getLobbyActivity();
    }
}

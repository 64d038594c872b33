/*
 * Decides at startup whether to show a non-cancelable dialog explaining location access, and
 * passes the permission result on. On API 23 and above, startLocationPermissionCheck reads a
 * rejection count and a launch count from shared preferences, together with a configurable prompt
 * limit (default 4) and interval (default 3); it shows the dialog only while the permission is
 * missing and rejections stay below the limit. The positive button asks the host's
 * SplashLocationCallbacks to request the permission with this class's request code. The host then
 * forwards the result to finishLocationPermissionCheck, which notifies listening modules and the
 * host. The negative button increments the rejection count.
 */
package com.dorvofen.appframework.render.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.util.FragmentUtils;
import com.dorvofen.appframework.render.R;

/**
 * A simple implementation to show a "location checking" screen
 * immediately following a splash screen.
 */
public class LocationPermissionDialogFragment extends DialogFragment {

    /**
     * The host must pass this code back to finishLocationPermissionCheck, which handles only this
     * code.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 13;
    public static final String[] REQUEST_LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Allow optional callback action when location is checked. Expects
     * {@link android.support.v4.app.FragmentActivity} to implement {@link SplashLocationCallbacks}
     */
    public interface SplashLocationCallbacks {
        void requestLocationPermissions(int requestCode);

        void onLocationRequestFinished();
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public static boolean startLocationPermissionCheck(@NonNull AppCompatActivity activity, int buildSdkInt) {
        boolean dialogShown = false;
        if (buildSdkInt >= Build.VERSION_CODES.M) {
            int alreadyAskedAndRejectedCount = AppFrameworkManager.
                    getInstance().getSharedPreferences().getInt(
                    "startup.location_permission_rejected", 0);
            int launchCount = AppFrameworkManager.getInstance().getSharedPreferences().getInt(
                    "launch_count",
                    0);
            int reminderLimit = AppFrameworkManager.getInstance().getConfigurationValueAsInt(
                    "render.permission.location_prompt_limit", 4);
            int promptInterval = AppFrameworkManager.getInstance().getConfigurationValueAsInt(
                    "render.permission.location_prompt_interval", 3);

            // Once the rejection count reaches the limit (4 by default), no dialog is shown and
            // the launch count is no longer advanced.
            if (alreadyAskedAndRejectedCount < reminderLimit) {
                // If the package lookup fails, this stays 0, so the PermissionChecker branch is
                // used.
                int targetSdkVersion = 0;
                try {
                    PackageInfo pi = activity.getPackageManager().getPackageInfo(
                            activity.getPackageName(), 0);
                    targetSdkVersion = pi.applicationInfo.targetSdkVersion;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                int permissionCheckResult;
                if (targetSdkVersion >= Build.VERSION_CODES.M) {
                    // targetSdkVersion >= 23, we can use Context#checkSelfPermission
                    permissionCheckResult = ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.ACCESS_FINE_LOCATION);
                } else {
                    // targetSdkVersion < 23, we can use android.support.v4.content.PermissionChecker
                    permissionCheckResult = PermissionChecker.checkSelfPermission(
                            activity,
                            Manifest.permission.ACCESS_FINE_LOCATION);
                }

                // Both counters go back to 0, so if the permission is revoked later, prompting
                // starts again from the first launch.
                if (permissionCheckResult == PackageManager.PERMISSION_GRANTED) {
                    // Permission already granted, reset the launch and rejection counters.
                    AppFrameworkManager.getInstance().getSharedPreferences().edit()
                            .putInt("launch_count", 0)
                            .apply();
                    AppFrameworkManager.getInstance().getSharedPreferences().edit()
                            .putInt("startup.location_permission_rejected",
                                    0)
                            .apply();
                } else {
                    SharedPreferences.Editor editor = AppFrameworkManager.getInstance().getSharedPreferences().edit();
                    // The launch count only grows on launches where the permission is missing.
                    // With interval 3 and a stored 0, it becomes 1 and (1-1)%3 == 0 shows the
                    // dialog; 2 and 3 do not; 4 shows it again, so the dialog appears on the 1st,
                    // 4th and 7th such launch.
                    editor.putInt("launch_count", ++launchCount)
                            .apply();
                    if ((launchCount - 1) % promptInterval == 0) {
                        LocationPermissionDialogFragment frag =
                                new LocationPermissionDialogFragment();
                        frag.show(activity.getSupportFragmentManager(),
                                "frag_location_splash");
                        dialogShown = true;
                    }
                }
            }
        }
        // True only if show() was called in this invocation.
        return dialogShown;
    }

    /**
     * Shows the location permission dialog when the permission is missing and the
     * configured prompt limit and interval allow it. Returns true if the dialog was shown.
     */
    public static boolean startLocationPermissionCheck(@NonNull AppCompatActivity activity) {
        return startLocationPermissionCheck(activity, Build.VERSION.SDK_INT);
    }

    /**
     * A utility method used in Activitys permissions callback to track
     * the results of permission changes.
     */
    public static boolean finishLocationPermissionCheck(@NonNull AppCompatActivity activity, int requestCode,
            @NonNull String permissions[], @NonNull int[] grantResults) {
        // Any request code other than MY_PERMISSIONS_REQUEST_LOCATION returns false and does
        // nothing.
        boolean handled = false;
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // Only the first grant result is checked, and modules hear about the result only
                // when it is granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Notify modules that listen for permission results.
                    AbsAppFrameworkModule[] modules = AppFrameworkManager.getInstance().getModules();
                    for (AbsAppFrameworkModule m : modules) {
                        if (m instanceof AbsAppFrameworkModule.OnRequestPermissionResultListener) {
                            ((AbsAppFrameworkModule.OnRequestPermissionResultListener) m).onAFRequestPermissionResult(
                                    requestCode, permissions, grantResults);
                        }
                    }
                }
                // The host is told the request finished whether the permission was granted or
                // denied, so it can continue past the splash in both cases.
                if (activity instanceof SplashLocationCallbacks) {
                    ((SplashLocationCallbacks) activity).onLocationRequestFinished();
                }
                handled = true;
                break;
            }

            default:
                break;
        }

        return handled;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with the builder's flag, this means the dialog can only be left through one of
        // its two buttons.
        setCancelable(false);
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setCancelable(false);
        View customView = LayoutInflater.from(getActivity()).inflate(
                R.layout.appframe__render__location_permission_dialog, null, false);

        b.setView(customView);
        b.setPositiveButton(R.string.appframe__render__location_permission_okay,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Below API 23 there is no runtime request, so tapping the positive button
                        // just dismisses the dialog without notifying the host.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            SplashLocationCallbacks callback =
                                    FragmentUtils.getParent(LocationPermissionDialogFragment.this,
                                            SplashLocationCallbacks.class);
                            if (callback != null) {
                                callback.requestLocationPermissions(
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        }
                    }
                });
        b.setNegativeButton(R.string.appframe__render__location_permission_no_thanks,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // This read-modify-write increment is what startLocationPermissionCheck
                        // compares against the prompt limit; the host is then told the request is
                        // finished without any permission being asked for.
                        int alreadyAskedAndRejectedCount = AppFrameworkManager.getInstance()
                                .getSharedPreferences()
                                .getInt("startup.location_permission_rejected", 0);
                        AppFrameworkManager.getInstance().getSharedPreferences().edit()
                                .putInt("startup.location_permission_rejected", ++alreadyAskedAndRejectedCount)
                                .apply();

                        SplashLocationCallbacks callback =
                                FragmentUtils.getParent(LocationPermissionDialogFragment.this,
                                        SplashLocationCallbacks.class);
                        if (callback != null) {
                            callback.onLocationRequestFinished();
                        }
                    }
                });

        return b.show();
    }

}

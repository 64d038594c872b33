/*
 * Static helpers that report and request location access, treating it as granted only when both
 * coarse and fine permissions are held. The state method returns UNKNOWN for a null activity and
 * otherwise GRANTED or DENIED; the request method asks for both permissions at once under
 * MY_PERMISSIONS_REQUEST_LOCATION, and the rationale method says whether the system recommends
 * explaining the request first.
 */
package com.dorvofen.appframework.parking.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

public class LocationPermissionsCheckUtil {
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 2;
    /**
     * Both permissions go in one request, so the result callback receives two entries for request
     * code 2.
     */
    private static final String[] REQUEST_LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    public static PermissionsState getCurrentLocationPermissionState(Activity activity) {
        PermissionsState mPermissionsState = PermissionsState.UNKNOWN;

        if (activity != null) {
            boolean isCoarseAndFineLocationPermsAllowed =
                    isLocationPermissionGranted(activity);
            if (isCoarseAndFineLocationPermsAllowed) {
                mPermissionsState = PermissionsState.GRANTED;
            } else {
                mPermissionsState = PermissionsState.DENIED;
            }
        }
        return mPermissionsState;
    }

    private static boolean isLocationPermissionGranted(Activity activity) {
        boolean isCoarseAndFineLocationPermsAllowed = false;
        // These start as granted but are overwritten whenever the activity is non-null, and for a
        // null activity the method returns false regardless.
        int coarseLocationPermission = PackageManager.PERMISSION_GRANTED;
        int fineLocationPermission = PackageManager.PERMISSION_GRANTED;
        if (activity != null) {
            // Targets of 23 or above use the runtime check; lower targets use PermissionChecker,
            // which also reflects app-op revocations.
            if (canRequestPermissionsAtRuntime(activity)) {
                coarseLocationPermission =
                        ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
                fineLocationPermission =
                        ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);


            } else {
                coarseLocationPermission =
                        PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
                fineLocationPermission =
                        PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            }

            // One missing grant is enough for false, e.g. coarse granted with fine denied makes
            // the state method return DENIED.
            if (coarseLocationPermission == PackageManager.PERMISSION_GRANTED &&
                    fineLocationPermission == PackageManager.PERMISSION_GRANTED) {
                isCoarseAndFineLocationPermsAllowed = true;
            } else {
                isCoarseAndFineLocationPermsAllowed = false;
            }
        }

        return isCoarseAndFineLocationPermsAllowed;
    }

    /**
     * When the Target SDK version is 23 or above is set, The app must
     * check and request permissions at runtime.
     */
    private static boolean canRequestPermissionsAtRuntime(Activity activity) {
        boolean canRequest = false;
        int targetSdkVersion = -1;
        if (activity != null) {
            PackageInfo pi = null;
            try {
                pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                // A failed package lookup leaves the target at -1, so the runtime check is not
                // used.
                targetSdkVersion = pi.applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (targetSdkVersion >= Build.VERSION_CODES.M) {
            canRequest = true;
        }
        return canRequest;
    }


    public static void requestAccessLocationPermission(Activity activity) {
        if (activity != null) {
            // Gated on the device's API level, not the target SDK; on older devices the call does
            // nothing and no callback fires.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(REQUEST_LOCATION_PERMISSIONS, MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity) {
        boolean shouldShowExplanation = false;
        if (activity != null) {
            // True only when the system suggests a rationale for both permissions; if either
            // returns false, such as before the first request or after the user chose not to be
            // asked again, no explanation is suggested.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION) &&
                    ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {
                shouldShowExplanation = true;
            } else {
                shouldShowExplanation = false;
            }
        }
        return shouldShowExplanation;
    }
}

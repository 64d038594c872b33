package com.dorvofen.appframework.map.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

/**
 * Class that provides utility methods for checking location permissions.
 */

public class LocationPermissionsCheckUtil {

    /**
     * The returned value indicates the location permissions state of the app.
     * @return {@link PermissionsState}
     */
    public static PermissionsState getCurrentLocationPermissionState(Context context) {
        // A null context yields UNKNOWN rather than DENIED, so callers can tell "could not check"
        // apart from a refusal.
        PermissionsState state = PermissionsState.UNKNOWN;
        if (context != null) {
            // Only GRANTED or DENIED come out of here; DENIED_NEVER_ASK_AGAIN is never produced by
            // this method.
            final boolean locationPermissionAuthorized = isLocationPermissionGranted(context);
            if (locationPermissionAuthorized) {
                state = PermissionsState.GRANTED;
            } else {
                state = PermissionsState.DENIED;
            }
        }
        return state;
    }

    /**
     * Checks the access location permission state
     *
     * @param context The context in which to look for permissions.
     * @return true if the application has both the ACCESS_COARSE_LOCATION and ACCESS_FINE_LOCATION permissions.
     */
    private static boolean isLocationPermissionGranted(Context context) {
        boolean locationPermissionGranted = false;
        if (context != null) {
            int coarseLocationPermissionResult;
            int fineLocationPermissionResult;
            // Apps targeting below 23 are checked through PermissionChecker, which also reports
            // app-op revocations that ContextCompat would miss for legacy targets.
            if (canRequestPermissionsAtRuntime(context)) {
                coarseLocationPermissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
                fineLocationPermissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            } else {
                coarseLocationPermissionResult = PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
                fineLocationPermissionResult = PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            }
            // Both permissions must be granted; coarse alone still counts as not granted.
            locationPermissionGranted = coarseLocationPermissionResult == PackageManager.PERMISSION_GRANTED &&
                    fineLocationPermissionResult == PackageManager.PERMISSION_GRANTED;
        }
        return locationPermissionGranted;
    }

    public static final String[] REQUEST_LOCATION_PERMISSIONS = new String[] { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION };
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 2;

    /**
     * Checks whether the application targets runtime permissions.
     * @param context The context whose package is inspected.
     * @return true if the running application is targetSdkVersion >= 23 (Android 6.0 Marshmallow)
     */
    private static boolean canRequestPermissionsAtRuntime(Context context) {
        boolean permissionsRequestedAtRuntime = false;
        // Stays -1 when the package lookup fails, which makes the check below false and routes
        // callers to the legacy path.
        int targetSdkVersion = -1;
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                targetSdkVersion = info.applicationInfo.targetSdkVersion;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The app's target SDK decides this, not the device's API level, so an app targeting 22 on
        // a newer device still answers false.
        if (targetSdkVersion >= Build.VERSION_CODES.M) {
            permissionsRequestedAtRuntime = true;
        }
        return permissionsRequestedAtRuntime;
    }


    /**
     * Requests location permissions from the user
     * @param activity The activity requesting the permissions.
     */
    public static void requestAccessLocationPermission(Activity activity) {
        // Activity.requestPermissions exists only from API 23, so older devices and a null
        // activity make this a silent no-op.
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Results arrive in the activity's onRequestPermissionsResult with request code 2,
            // which callers must match.
            activity.requestPermissions(REQUEST_LOCATION_PERMISSIONS, MY_PERMISSIONS_REQUEST_LOCATION);
        }
    }

    /**
     * Checks whether the application requires additional explanation to the user
     * as to why a particular permission is needed.
     * @param activity The activity to check against.
     * @return true if a rationale should be shown for both the coarse and fine location permissions
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity) {
        boolean permissionsAreBeingDenied = false;
        if (activity != null) {
            final boolean showRequestPermissionRationaleForCoarseLocation = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
            final boolean showRequestPermissionRationaleForFineLocation = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            // True only when a rationale is due for both permissions; one alone is not enough.
            permissionsAreBeingDenied = showRequestPermissionRationaleForCoarseLocation && showRequestPermissionRationaleForFineLocation;
        }
        return permissionsAreBeingDenied;
    }

}

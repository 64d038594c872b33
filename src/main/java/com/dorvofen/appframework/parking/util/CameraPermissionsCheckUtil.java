/*
 * Static helpers that report and request the camera permission. getCameraPermissionState maps a
 * null activity to UNKNOWN and otherwise to GRANTED or DENIED, using a check chosen by the app's
 * target SDK; requestCameraPermission asks the system, whose answer arrives in the activity's
 * permission callback under MY_PERMISSIONS_REQUEST_CAMERA.
 */
package com.dorvofen.appframework.parking.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

public class CameraPermissionsCheckUtil {
    /**
     * Request code 3, distinct from the location (2) and record-audio (1) codes in the sibling
     * utilities.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 3;
    private static final String[] RECORD_AUDIO_PERMISSIONS =
            {Manifest.permission.CAMERA};

    public static PermissionsState getCameraPermissionState(Activity activity) {
        PermissionsState mPermissionsState = PermissionsState.UNKNOWN;

        if (activity != null) {
            boolean isMicPermsAllowed = isCameraPermissionGranted(activity);
            if (isMicPermsAllowed) {
                mPermissionsState = PermissionsState.GRANTED;

            } else {
                mPermissionsState = PermissionsState.DENIED;
            }
        }
        return mPermissionsState;
    }

    private static boolean isCameraPermissionGranted(Activity activity) {
        int microphonePermission = PackageManager.PERMISSION_DENIED;
        if (activity != null) {

            // Apps targeting 23 or above use the plain runtime check; older targets use
            // PermissionChecker, which also accounts for permissions the user revoked through app
            // ops.
            if (canRequestPermissionsAtRuntime(activity)) {
                microphonePermission =
                        ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.CAMERA);
            } else {
                microphonePermission =
                        PermissionChecker.checkSelfPermission(activity,
                                Manifest.permission.CAMERA);
            }
        }
        return microphonePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When the Target SDK version is 23 or above is set, The app must
     * check and request permissions at runtime.
     */
    private static boolean canRequestPermissionsAtRuntime(Activity activity) {
        boolean canRequest = false;
        int targetSdkVersion = -1;
        if (activity != null) {
            PackageInfo pi;
            try {
                pi = activity.getPackageManager().getPackageInfo(
                        activity.getPackageName(), 0);
                targetSdkVersion = pi.applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // If the package lookup failed the target is still -1, which is below 23, so the check
        // falls back to PermissionChecker.
        if (targetSdkVersion >= Build.VERSION_CODES.M) {
            canRequest = true;
        }
        return canRequest;
    }


    public static void requestCameraPermission(Activity activity) {
        if (activity != null) {
            // Checks the device's API level, not the target SDK; below 23 nothing is requested and
            // no callback follows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(
                        RECORD_AUDIO_PERMISSIONS,
                        MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }
    }
}

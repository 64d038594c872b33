/*
 * Static helpers that report and request the microphone permission.
 * getCurrentRecordAudioPermissionState returns UNKNOWN for a null activity and otherwise GRANTED
 * or DENIED, choosing its check by the app's target SDK; requestRecordAudioPermission asks the
 * system, which answers through the activity's permission callback under
 * MY_PERMISSIONS_REQUEST_RECORD_AUDIO.
 */
package com.dorvofen.appframework.parking.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

public class RecordAudioPermissionsCheckUtil {
    /**
     * Request code 1, kept apart from the camera (3) and location (2) codes.
     */
    public static final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 1;
    private static final String[] RECORD_AUDIO_PERMISSIONS =
            {Manifest.permission.RECORD_AUDIO};

    public static PermissionsState getCurrentRecordAudioPermissionState(Activity activity) {
        PermissionsState mPermissionsState = PermissionsState.UNKNOWN;

        if (activity != null) {
            boolean isMicPermsAllowed = isMicrophonePermissionGranted(activity);
            if (isMicPermsAllowed) {
                mPermissionsState = PermissionsState.GRANTED;

            } else {
                mPermissionsState = PermissionsState.DENIED;
            }
        }
        return mPermissionsState;
    }

    private static boolean isMicrophonePermissionGranted(Activity activity) {
        // Starts as denied, so a null activity yields false.
        int microphonePermission = PackageManager.PERMISSION_DENIED;
        if (activity != null) {

            // Targets of 23 or above use the plain runtime check; older targets use
            // PermissionChecker, which also reflects permissions revoked through app ops.
            if (canRequestPermissionsAtRuntime(activity)) {
                microphonePermission =
                        ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.RECORD_AUDIO);
            } else {
                microphonePermission =
                        PermissionChecker.checkSelfPermission(activity,
                                Manifest.permission.RECORD_AUDIO);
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
        // If the package could not be found the target is still -1, making this false and forcing
        // the PermissionChecker path.
        if (targetSdkVersion >= Build.VERSION_CODES.M) {
            canRequest = true;
        }
        return canRequest;
    }


    public static void requestRecordAudioPermission(Activity activity) {
        if (activity != null) {
            // Compares the device's API level, not the target SDK; on earlier devices nothing is
            // requested and no result callback arrives.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(RECORD_AUDIO_PERMISSIONS,
                        MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
            }
        }
    }
}

package com.dorvofen.appframework.map.home2venue.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.dorvofen.appframework.map.home2venue.H2VManager;

/**
 * Low power Activity Recognition service to detect the users activity.
 * Specifically this service changes the responsiveness of the geofence in H2V once a
 * user who was in a vehicle is detected on foot.
 */
@SuppressLint("Registered")
public class ActivityRecognitionService extends IntentService {
    /**
     * Static so the vehicle flag survives across intents handled by separate service instances; it
     * is never reset, so any later ON_FOOT result re-applies the setting.
     */
    private static boolean sChangeGeofenceResponsiveness = false;

    public static PendingIntent createPendingIntent(Context context) {
        Intent intent = new Intent(context, ActivityRecognitionService.class);

        // Request code 0 with FLAG_UPDATE_CURRENT means every call returns the same PendingIntent
        // rather than a new one.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public ActivityRecognitionService() {
        super(ActivityRecognitionService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
        if (result != null) {
            DetectedActivity activity = result.getMostProbableActivity();

            // Activity types other than IN_VEHICLE and ON_FOOT leave the flag and geofence
            // unchanged.
            switch (activity.getType()) {
                case DetectedActivity.IN_VEHICLE:
                    // Only remembers that a vehicle was seen; responsiveness changes on the later
                    // ON_FOOT result.
                    sChangeGeofenceResponsiveness = true;
                    break;
                case DetectedActivity.ON_FOOT:
                    //User was in a vehicle and is now on foot
                    if (sChangeGeofenceResponsiveness) {
                        //Switch the geofence to a 5000 ms responsiveness
                        H2VManager.getInstance(this).setGeofenceResponsivenessBlocking(5000);
                    }
                    break;
            }
        }
    }
}

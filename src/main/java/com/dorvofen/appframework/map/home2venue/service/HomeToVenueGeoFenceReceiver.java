package com.dorvofen.appframework.map.home2venue.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.analytics.AnalyticsManager;
import com.dorvofen.appframework.map.MapBuilder;
import com.dorvofen.appframework.map.R;
import com.dorvofen.appframework.map.home2venue.H2VManager;

/**
 * Broadcast receiver that handles the receiving of Home2Venue Geofence updates.
 *
 */
public class HomeToVenueGeoFenceReceiver extends BroadcastReceiver {

    //Notification id can be used to dismiss the notification programmatically, if necessary
    public static final int NOTIFICATION_ID = 100;

    private static final String EXTRA_POI_ID = "poi_id";
    private static final String EXTRA_BUILDING_ID = "building_id";

    public static PendingIntent createPendingIntent(Context context, long destinationPoiId, long buildingID) {
        Intent intent = new Intent(context, HomeToVenueGeoFenceReceiver.class);
        intent.putExtra(EXTRA_POI_ID, destinationPoiId);
        intent.putExtra(EXTRA_BUILDING_ID, buildingID);

        // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent, so the latest POI and
        // building extras replace earlier ones.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //Get geofence transition event
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);

        //Test that a valid transition has been made
        int geoFenceTransition = event.getGeofenceTransition();
        // Exit and dwell transitions are ignored; only entering triggers analytics, removal and
        // the notification.
        if (geoFenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {

            //Create notification custom event will be for sending the notification
            AnalyticsManager.getInstance().onScreenViewed("H2V Notification Send");

            // A missing extra reads as 0, which is then passed on as a building or POI id.
            long poiId = intent.getLongExtra(EXTRA_POI_ID, 0), buildingId = intent.getLongExtra(EXTRA_BUILDING_ID, 0);

            //Once the notification has been sent, remove the geofence to avoid further triggers
            removeGeofence(context, buildingId);

            //Send the notification containing the link to the pertinent indoor navigation route
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id means a new welcome replaces any earlier one instead of stacking.
            notificationManager.notify(NOTIFICATION_ID, getNotification(context, poiId, buildingId));
        }
    }

    /*
     * Removes geofence to avoid future geofence receptions.
     */
    private void removeGeofence(final Context context, final long buildingId) {
        if (context != null) {
            H2VManager.getInstance(context).removeGeofenceBlocking(buildingId);
        }
    }


    /**
     * Returns null only when context is null.
     */
    protected static Notification getNotification(Context context, long destinationPoiId, long buildingID) {
        if (context != null) {
            String buildingName = H2VManager.getInstance(context).getBuildingName();

            String welcomeBody = context.getString(R.string.appframe__map__home2venue_welcome_body, buildingName);
            return new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.appframe__map__ic_h2v_welcome_icon)
                    .setContentTitle(context.getString(R.string.appframe__map__home2venue_welcome_title))
                    .setContentText(welcomeBody)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(welcomeBody))
                    .setContentIntent(getNotificationPendingIntent(context, destinationPoiId, buildingID))
                    .setDeleteIntent(getDeleteIntent(context))
                    .build();
        } else {
            return null;
        }
    }

    protected static PendingIntent getDeleteIntent(Context context) {
        if (context != null) {
            //Custom event for notification was dismissed
            Intent homeToVenueNotificationBroadcastReceiver = new Intent("H2V Notification Delete");
            // The action string is what the dismiss receiver must be registered for; request code
            // 0 with no flags reuses an existing matching PendingIntent.
            return PendingIntent.getBroadcast(context, 0, homeToVenueNotificationBroadcastReceiver, 0);
        }
        return null;
    }

    protected static PendingIntent getNotificationPendingIntent(Context context, long destinationPoiId, long buildingID) {
        if (context != null) {
            // Launch the lobby, carrying the MapBuilder intent as an extra.
            MapBuilder mapBuilder = new MapBuilder(buildingID);
            mapBuilder.poi(destinationPoiId);
            mapBuilder.routeToPOI(true);

            // Null when no module provides a lobby activity; the notification then has no tap action.
            Intent restartIntent = getRestartIntent(context);
            if (restartIntent == null) {
                return null;
            }
            // The lobby receives the map launch intent as the "route_2_poi" extra and is expected
            // to start it.
            restartIntent.putExtra("route_2_poi", mapBuilder.getLaunchIntent(context));

            // FLAG_CANCEL_CURRENT drops the previous PendingIntent so its stale route extras are
            // not reused.
            return PendingIntent.getActivity(context,
                    0,
                    restartIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }

        return null;
    }

    /**
     * Restarts the app at the lobby in a new, cleared task.
     *
     * @return Explicit intent that starts the app at the lobby activity.
     */
    private static Intent getRestartIntent(Context context) {
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            // CLEAR_TASK takes effect only with NEW_TASK, so the lobby starts as the sole activity
            // of a fresh task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            final String packageName = context.getPackageName();
            final AbsAppFrameworkModule module = AppFrameworkManager.getInstance().getModuleThatImplements(AbsAppFrameworkModule.LobbyActivityProvider.class);
            if (module != null) {
                final AbsAppFrameworkModule.LobbyActivityProvider provider = (AbsAppFrameworkModule.LobbyActivityProvider) module;
                final Class<? extends AppCompatActivity> lobbyActivityClass = provider.getLobbyActivityClass();
                intent.setComponent(new ComponentName(packageName, lobbyActivityClass.getName()));

                return intent;
            }
        }
        return null;
    }
}

package com.dorvofen.locationmessaging.internal.messaging;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.dorvofen.core.PwLog;
import com.dorvofen.locationmessaging.entities.Message;
import com.dorvofen.core.ServiceUtils;
import com.dorvofen.locationmessaging.messages.services.NotificationCustomizationService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class to create a configured notification from a message.
 */
public final class NotificationHelper {

    public static final String EDIT_ACTION =
            "com.dorvofen.locationmessaging.EDIT_NOTIFICATION";

    private final String TAG = NotificationHelper.class.getCanonicalName();
    private final Map<ComponentName, NotificationCustomizationService> mCustomizationServices =
            new HashMap<>();

    /**
     * Static, so this flag is shared by every instance and reflects only the most recent connect
     * or disconnect of any service.
     */
    private static boolean editNotificationServiceIsConnected = false;

    /**
     * Creates a new instance of this class and binds to any registered notification edit services.
     */
    public NotificationHelper(Context context) {
        // Binds to every service answering EDIT_ACTION; implicit intents are converted to explicit
        // ones first so each one can be bound.
        Intent serviceIntent = new Intent(EDIT_ACTION);
        List<Intent> explicitIntents =
                ServiceUtils.convertImplicitIntentToExplicitIntent(context, serviceIntent);

        for (Intent intent : explicitIntents) {
            // Binding completes asynchronously, so notifications created right after construction
            // may not yet be customized.
            context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Creates a notification object from a given message.
     *
     * @param context a context object
     * @param message a message object
     * @param intent the intent to launch when the notification is clicked
     * @return a notification object
     */
    public Notification createNotification(Context context, Message message, Intent intent) {
        // Reduces the 64-bit campaign id into the int range PendingIntent needs. For example,
        // 2147483648 becomes 1. Distinct campaigns can collide, and with FLAG_UPDATE_CURRENT a
        // collision replaces the earlier intent's extras.
        int requestCode = (int) (message.campaignId() % Integer.MAX_VALUE);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        return createNotification(
                context, message.notificationTitle(), message.notificationMessage(), pendingIntent);
    }

    /**
     * Creates a notification object when all of the desired options are specified as params.
     *
     * @param context a context object
     * @param title the title of the notification
     * @param message the body of the notification
     * @param pendingIntent the intent to launch
     * @return a notification object
     */
    public Notification createNotification(Context context, String title, String message, PendingIntent pendingIntent) {
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(getSmallIcon(context))
                        .setAutoCancel(true);

        // Each connected customization service edits the same builder in map iteration order. A
        // later service can override an earlier one's changes, and that order is not fixed.
        if (!mCustomizationServices.isEmpty()) {
            for (NotificationCustomizationService customizationService : mCustomizationServices.values()) {
                customizationService.editNotification(notificationBuilder);
            }
        }

        return notificationBuilder.build();
    }

    private static int getSmallIcon(Context context) {
        // Falls back to the platform default icon when the app's own package info cannot be read.
        int smallIcon = android.R.drawable.sym_def_app_icon;

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            smallIcon = appInfo.icon;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return smallIcon;
    }

    /**
     * Unbinds the local service connection.
     */
    public void unbind(Context context) {
        // Unbinds only once a binder has connected. A binding that never delivered a service stays
        // bound.
        if(editNotificationServiceIsConnected) {
            context.unbindService(mServiceConnection);
        }
    }

    /**
     * Connection to any registered notification editors.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Only binders of the expected type are registered. Any other binder is logged and
            // ignored, though the binding itself stays open.
            if (binder instanceof NotificationCustomizationService.Binder) {
                editNotificationServiceIsConnected = true;
                NotificationCustomizationService.Binder b = (NotificationCustomizationService.Binder) binder;
                mCustomizationServices.put(name, b.getService());
            } else {
                PwLog.e(TAG, "Incorrect service to bind. Class passed: "
                        + binder.getClass().toString());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the shared flag even if other services are still connected, which makes a
            // later unbind call skip unbinding.
            editNotificationServiceIsConnected = false;
            mCustomizationServices.remove(name);
        }
    };

}

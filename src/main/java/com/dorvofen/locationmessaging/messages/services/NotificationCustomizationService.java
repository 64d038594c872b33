/*
 * Base class for bound services that change a notification builder: binding returns a Binder whose
 * getService hands the client this instance, and the client then calls editNotification.
 */
package com.dorvofen.locationmessaging.messages.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

public abstract class NotificationCustomizationService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Field initializers run when the object is built, so onBind never returns null even though
     * this field is declared below it.
     */
    private final IBinder mBinder = new Binder();

    public class Binder extends android.os.Binder {
        public NotificationCustomizationService getService() {
            return NotificationCustomizationService.this;
        }
    }

    public abstract void editNotification(NotificationCompat.Builder notificationBuilder);
}

/*
 * Customizes notifications from the location messaging service. It expands the body into big-text
 * style and sets sound, vibration, blue lights, auto-cancel, a small icon chosen by SDK level, and
 * the app's primary color.
 */
package com.dorvofen.appframework.core.mobileengagement;

import android.app.Notification;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.dorvofen.appframework.core.CoreModule;
import com.dorvofen.appframework.core.R;
import com.dorvofen.locationmessaging.messages.services.NotificationCustomizationService;

public class MessageCenterNotificationService extends NotificationCustomizationService {
    @Override
    public void editNotification(NotificationCompat.Builder builder) {
        // build() is called here only to read the EXTRA_TEXT already on the builder, so the
        // expanded style shows the same body.
        builder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(builder.build().extras.getCharSequence(Notification.EXTRA_TEXT)));
        int id = CoreModule.getInstance().getNotificationIcon(this, Build.VERSION.SDK_INT);
        // The vibrate array alternates off and on durations in milliseconds. The lights stay on
        // 500 ms, then off 500 ms.
        builder.setDefaults(Notification.DEFAULT_SOUND)
                .setVibrate(new long[]{500, 500, 500, 500})
                .setLights(Color.BLUE, 500, 500)
                .setAutoCancel(true)
                .setSmallIcon(id)
                .setColor(ContextCompat.getColor(this, R.color.appframe__colorPrimary))
                .build();
    }
}

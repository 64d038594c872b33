package com.obmevio.gundealio;

import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.dorvofen.appframework.core.CoreModule;
import com.dorvofen.appframework.core.mobileengagement.MessageCenterNotificationService;

/**
 * Customizes the message center notifications shown to the user.
 */
public class MessageNotificationService extends MessageCenterNotificationService {

    /**
     * Given a NotificationCompat.Builder instance, this method customizes the
     * Notification that will be sent to the user.
     *
     * @param builder NotificationCompat builder, ready for customization
     */
    @Override
    public void editNotification(NotificationCompat.Builder builder) {
        // Reads the content text that is already on the builder, so the expanded style shows the
        // same text as the collapsed view (the support library keeps the builder's field to itself).
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(
                builder.build().extras.getCharSequence(NotificationCompat.EXTRA_TEXT)));

        int notifyIconRes = CoreModule.getInstance().getNotificationIcon(this, Build.VERSION.SDK_INT);
        // Vibrate timings in milliseconds, alternating off and on: a 500 ms wait, then 500 ms on,
        // twice.
        long[] pattern = {500, 500, 500, 500};

        // The result of build() is discarded; the caller is left to use the changes made to the
        // builder.
        builder.setVibrate(pattern)
                .setLights(0xFFFF0000, 500, 500)
                .setAutoCancel(true)
                .setSmallIcon(notifyIconRes)
                .setColor(ContextCompat.getColor(this, R.color.appframe__colorPrimary))
                .setSound(Uri.parse("android.resource://" + getPackageName() + "/2131165188"))
                .build();
    }
}

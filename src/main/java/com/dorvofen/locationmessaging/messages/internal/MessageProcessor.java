/*
 * Posts a system notification when the database reports a message inserted or updated, reading the
 * full message back from the helper by campaign id. A message with a null or empty notification
 * title gets no notification, an update to an already read message gets none, and deletion does
 * nothing. Each notification opens a view intent for this app that carries the message.
 */
package com.dorvofen.locationmessaging.messages.internal;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;

import com.dorvofen.locationmessaging.entities.Message;
import com.dorvofen.locationmessaging.internal.messaging.NotificationHelper;
import com.dorvofen.locationmessaging.messages.MessageManager;
import com.dorvofen.locationmessaging.messages.internal.database.MessageDatabaseHelper;

public class MessageProcessor implements MessageDatabaseListener {

    private final Context mContext;
    private final MessageDatabaseHelper mHelper;
    private final NotificationHelper mNotificationHelper;

    public MessageProcessor(Context context, MessageDatabaseHelper helper){
        mContext = context;
        mHelper = helper;
        mNotificationHelper = new NotificationHelper(context);
    }

    /**
     * When a message is inserted.
     *
     * @param id messages.campaign_id value
     */
    @Override
    public void onMessageInserted(Long id) {
        Message m = mHelper.getMessage(id);

        // A null or empty title means the message is stored silently, with no notification.
        if (m.notificationTitle() == null || m.notificationTitle().isEmpty()) {
            return;
        }

        // Folds the long campaign id into an int notification id. For example, 2147483650 %
        // 2147483647 gives 3, while ids below Integer.MAX_VALUE keep their value.
        int requestId = (int) (m.campaignId() % Integer.MAX_VALUE);
        Notification notification = mNotificationHelper.createNotification(mContext, m, getLaunchIntent(m));
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);
        notificationManager.notify(requestId, notification);
    }

    /**
     * The NEW_TASK flag, package and MIME type aim the intent at this app's message activity. The
     * message and its hasExtras flag both travel as extras.
     */
    private Intent getLaunchIntent(Message message){
        Intent launchIntent = new Intent(Intent.ACTION_VIEW);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.setPackage(mContext.getPackageName());
        launchIntent.setType(MessageManager.MIME_MESSAGE);
        launchIntent.putExtra(MessageManager.EXTRA_MESSAGE,message);
        launchIntent.putExtra(MessageManager.EXTRA_HAS_EXTRAS,message.hasExtras());
        return launchIntent;
    }


    /**
     * When a message is updated.
     *
     * @param id messages.campaign_id value
     */
    @Override
    public void onMessageUpdated(Long id){
        Message m = mHelper.getMessage(id);
        // Messages already marked read are not notified again when they change.
        if(m.isRead()){
            return;
        }

        if (m.notificationTitle() == null || m.notificationTitle().isEmpty()) {
            return;
        }

        // Uses the same id as the insert path, so the refreshed notification replaces the earlier
        // one for this campaign.
        int requestId = (int) (m.campaignId() % Integer.MAX_VALUE);
        Notification notification = mNotificationHelper.createNotification(mContext, m, getLaunchIntent(m));
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);
        notificationManager.notify(requestId, notification);
    }

    /**
     * When a message is deleted.
     *
     * @param id messages.campaign_id value
     */
    @Override
    public void onMessageDeleted(Long id) {

    }
}

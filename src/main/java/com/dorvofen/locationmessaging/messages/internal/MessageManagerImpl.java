/*
 * Exposes message queries and updates over MessageDatabaseHelper, running each one on its own
 * AsyncTask and reporting through a Callback from the main thread. The same object listens to the
 * helper and relays insert, update and delete events to the registered MessageListeners through
 * EventSender. As a BroadcastReceiver, it either stores an incoming message or posts a
 * notification for it without storing it. The constructor connects the helper, a MessageProcessor
 * for notifications and a network response handler, so all three share one database helper.
 */
package com.dorvofen.locationmessaging.messages.internal;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;

import com.dorvofen.locationmessaging.Callback;
import com.dorvofen.locationmessaging.entities.Message;
import com.dorvofen.locationmessaging.internal.analytics.AnalyticsManager;
import com.dorvofen.locationmessaging.internal.database.SQLiteDatabaseManager;
import com.dorvofen.locationmessaging.internal.messaging.NotificationHelper;
import com.dorvofen.locationmessaging.internal.network.NetworkManager;
import com.dorvofen.locationmessaging.internal.network.model.EventPayload;
import com.dorvofen.locationmessaging.internal.utils.EventSender;
import com.dorvofen.locationmessaging.internal.utils.Preconditions;
import com.dorvofen.locationmessaging.messages.MessageListener;
import com.dorvofen.locationmessaging.messages.MessageManager;
import com.dorvofen.locationmessaging.messages.internal.database.MessageDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * MessageManagerImpl wraps the {@link MessageDatabaseHelper} and is a {@link BroadcastReceiver}
 * to store and display messages with {@link NotificationHelper}.
 */
public class MessageManagerImpl extends BroadcastReceiver implements MessageManager, MessageDatabaseListener {
    private static final String TAG = MessageManager.class.getSimpleName();

    /**
     * Used by every task and receiver path here; the constructor registers this object and a
     * MessageProcessor as its database listeners.
     */
    private final MessageDatabaseHelper mDBHelper;
    private final NetworkManager mNetworkManager;
    private final AnalyticsManager mAnalyticsManager;
    private NotificationHelper mNotificationHelper;
    private final Context mContext;

    /**
     * Passed to EventSender on each database event. Null listeners are never added and duplicates
     * are kept, so a listener added twice needs two removals, because ArrayList.remove drops only
     * the first match.
     */
    private List<MessageListener> mMessageListeners = new ArrayList<>();

    /**
     * Package-private so a prepared helper can be supplied; the public constructor builds one from
     * dbManager instead.
     */
    MessageManagerImpl(@NonNull Context context, @NonNull SQLiteDatabaseManager dbManager,
                       @NonNull MessageDatabaseHelper helper, @NonNull NetworkManager networkManager,
                       @NonNull AnalyticsManager analyticsManager){
        // Each argument goes to Preconditions.checkNotNull with a message naming it, before any
        // listener or handler is wired up.
        Preconditions.checkNotNull(context,"context == null");
        Preconditions.checkNotNull(dbManager,"dbManager == null");
        Preconditions.checkNotNull(helper,"helper == null");
        Preconditions.checkNotNull(networkManager,"networkManager == null");
        Preconditions.checkNotNull(analyticsManager,"analyticsManager == null");

        mContext = context;
        mDBHelper = helper;
        mNetworkManager = networkManager;
        // Both this manager and a MessageProcessor become MessageDatabaseListeners of the helper,
        // so each receives the helper's insert, update and delete callbacks.
        mDBHelper.addListener(this);
        mDBHelper.addListener(new MessageProcessor(context, mDBHelper));
        dbManager.registerHelper(mDBHelper);
        mAnalyticsManager = analyticsManager;
        // Messages arriving in network responses are stored through the same helper whose
        // listeners were registered above.
        mNetworkManager.addResponseHandler(new MessageNetworkResponseHandler(mDBHelper, mAnalyticsManager));
        mNotificationHelper = new NotificationHelper(context);
    }

    public MessageManagerImpl(@NonNull Context context, @NonNull SQLiteDatabaseManager dbManager, @NonNull NetworkManager networkManager, AnalyticsManager analyticsManager){
        this(context,dbManager, new MessageDatabaseHelper(dbManager), networkManager, analyticsManager);
    }

    public void addMessageListener(MessageListener listener){
        if(listener != null) {
            mMessageListeners.add(listener);
        }
    }

    public void removeMessageListener(MessageListener listener){
        if(listener != null) {
            mMessageListeners.remove(listener);
        }
    }

    /**
     * The query runs in doInBackground, and any exception is kept in the task's ex field so
     * onPostExecute, on the main thread, can choose onSuccess or onFailed. A new task is built on
     * each call because an AsyncTask instance can run only once.
     */
    public void getMessages(final Callback<List<Message>> callback) {
        AsyncTask<Void, Void, List<Message>> task = new AsyncTask<Void, Void, List<Message>>() {
            Throwable ex = null;
            @Override
            protected List<Message> doInBackground(Void... params) {
                List<Message> successMessages = null;
                try {
                    successMessages = mDBHelper.getMessages();
                } catch (Exception e) {
                    ex = e;
                }

                return successMessages;
            }

            @Override
            protected void onPostExecute(List<Message> successMessages) {
                if (ex == null) {
                    callback.onSuccess(successMessages);
                } else {
                    callback.onFailed(ex);
                }
            }
        };
        task.execute();
    }

    /**
     * Same pattern as getMessages, but it asks the helper for unread messages only.
     */
    public void getUnreadMessages(final Callback<List<Message>> callback) {
        AsyncTask<Void,Void,List<Message>> task = new AsyncTask<Void, Void, List<Message>>() {
            Throwable ex = null;
            @Override
            protected List<Message> doInBackground(Void... params) {
                List<Message> successMessages = null;
                try {
                    successMessages = mDBHelper.getUnreadMessages();
                } catch (Exception e) {
                    ex = e;
                }

                return successMessages;
            }

            @Override
            protected void onPostExecute(List<Message> successMessages) {
                if(ex == null){
                    callback.onSuccess(successMessages);
                }else {
                    callback.onFailed(ex);
                }
            }
        };
        task.execute();
    }



    /**
     * There are three outcomes. A stored message is delivered through onPostExecute. A message
     * still needing its promotion body is delivered later from the network callback. Any exception
     * goes to onFailed.
     */
    public void getMessage(@NonNull final Long id, final Callback<Message> callback) {
        AsyncTask<Long,Void,Message> task = new AsyncTask<Long, Void, Message>() {
            Throwable ex = null;
            @Override
            protected Message doInBackground(Long... params) {
                // Any exception here, including a missing message, is kept in ex and reaches the
                // callback from onPostExecute.
                try {
                Message message = mDBHelper.getMessage(params[0]);
                // Download case: no promotion body is stored yet, but the message has extras, so
                // it is requested by campaign id instead of being returned.
                if(message.promotionMessage() == null && message.hasExtras()) {
                    mNetworkManager.sendDownloadPromotionEvent(message.campaignId(), new Callback<EventPayload>() {
                        @Override
                        public void onSuccess(EventPayload data) {
                            // An empty payload fails with EmptyMessageException. Otherwise
                            // onSuccess runs once per payload message, so a payload of two
                            // messages calls it twice.
                            if(data.getMessages().isEmpty()) {
                                callback.onFailed(new EmptyMessageException("The message received in the payload was empty."));
                            } else {
                                for (Message message : data.getMessages()) {
                                    callback.onSuccess(message);
                                }
                            }
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            callback.onFailed(e);
                        }
                    });
                    // Returning null while ex is still null makes onPostExecute do nothing, which
                    // leaves the result to the network callback above.
                    return null;
                }
                return message;
                } catch (Exception e) {
                    ex = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Message successMessage) {
                if(ex == null && successMessage != null){
                    callback.onSuccess(successMessage);
                }
                else if(ex != null){
                    callback.onFailed(ex);
                }
            }
        };
        // The id becomes params[0] inside doInBackground.
        task.execute(id);
    }

    /**
     * The helper does the marking in the background. On success the callback receives null, the
     * only value a Void can hold.
     */
    public void setMessageDeleted(@NonNull final Long id, final Callback<Void> callback) {
        AsyncTask<Long,Void,Void> task = new AsyncTask<Long, Void, Void>() {
            Throwable ex = null;
            @Override
            protected Void doInBackground(Long... params) {
                try {
                    mDBHelper.setMessageDeleted(params[0]);
                } catch (Exception e) {
                    ex = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void nothing) {
                if(ex == null){
                    callback.onSuccess(nothing);
                }else {
                    callback.onFailed(ex);
                }
            }
        };
        task.execute(id);
    }

    /**
     * After a successful update, a message view is recorded in analytics with the returned
     * message's campaign id and type. The message then goes to the callback; both steps run on the
     * main thread.
     */
    public void setMessageRead(@NonNull final Long id, final Callback<Message> callback) {
        AsyncTask<Long,Void,Message> task = new AsyncTask<Long, Void, Message>() {
            Throwable ex = null;
            @Override
            protected Message doInBackground(Long... params) {
                Message message = null;
                try {
                    message = mDBHelper.setMessageRead(params[0]);
                } catch (Exception e) {
                    ex = e;
                }
                return message;
            }

            @Override
            protected void onPostExecute(Message message) {
                if(ex == null){
                    mAnalyticsManager.trackMessageViewed(message.campaignId(), message.campaignType());
                    callback.onSuccess(message);
                }else {
                    callback.onFailed(ex);
                }
            }
        };
        task.execute(id);
    }

    /**
     * When a message is inserted.
     *
     * @param id messages.campaign_id value
     */
    public void onMessageInserted(Long id){
        // Each database event is handed to EventSender together with the context and the live
        // listener list; the update and delete handlers below do the same.
        EventSender.broadcastMessageAdd(mContext, mMessageListeners, id);
    }

    /**
     * When a message is updated.
     *
     * @param id messages.campaign_id value
     */
    public void onMessageUpdated(Long id){
        EventSender.broadcastMessageUpdate(mContext, mMessageListeners, id);
    }

    /**
     * When a message is deleted.
     *
     * @param id messages.campaign_id value
     */
    public void onMessageDeleted(Long id){
        EventSender.broadcastMessageDelete(mContext,mMessageListeners,id);
    }
    /**
     * Every intent is read as carrying a Message under EXTRA_MESSAGE, and it is counted as
     * received before the action is checked. An action other than the two below gets only that
     * analytics call.
     */
    @Override
    public void onReceive(Context context, Intent data) {
        Message msg = data.getParcelableExtra(EXTRA_MESSAGE);
        mAnalyticsManager.trackMessageReceived(msg.campaignId(), msg.campaignType());

        if(data.getAction().equals(ADD_MESSAGE)) {
            // The message is stored rather than shown here; any resulting database event reaches
            // this manager and MessageProcessor through the helper.
            mDBHelper.addOrUpdateMessage(msg);
        } else if(data.getAction().equals(SINGLE_BROADCAST_MESSAGE)) {
            //Create a intent to launch the message directly from the notification
            Intent launchIntent = new Intent(Intent.ACTION_VIEW);
            // setPackage and the MIME type limit this view intent to an activity in this app that
            // declares MIME_MESSAGE.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            launchIntent.setPackage(mContext.getPackageName());
            launchIntent.setType(MIME_MESSAGE);
            launchIntent.putExtra(MessageManager.EXTRA_MESSAGE, msg);
            // Uses the context given to onReceive; on this path the message is notified but never
            // written to the database.
            Notification notification = mNotificationHelper.createNotification(context, msg, launchIntent);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // The notification id is the campaign id narrowed to int, so another notify for the
            // same campaign replaces this notification.
            notificationManager.notify((int) msg.campaignId(), notification);
        }
    }
}

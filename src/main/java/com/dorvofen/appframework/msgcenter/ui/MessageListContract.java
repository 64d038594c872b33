package com.dorvofen.appframework.msgcenter.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dorvofen.appframework.core.mobileengagement.MessagingWrapper;
import com.dorvofen.locationmessaging.entities.Message;
import com.dorvofen.locationmessaging.messages.MessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Interface for the Message MVP to help solidify the contract and promote more developer guidance
 * and clarity.
 */
public interface MessageListContract {

    /**
     * Callbacks the presenter makes once a load ends: a list of messages, an empty result, or a
     * failure.
     */
    interface View {

        /**
         * Called when the message list is loaded
         * @param messages list of associated messages
         */
        void onMessagesLoaded(List<Message> messages);

        /**
         * Called when there are no messages to retrieve
         */
        void onNoMessages();

        /**
         * Called when there was an error retrieving the messages from the data layer
         */
        void onMessagesFailed();
    }

    /**
     * Represents actions that are taken from the view layer.
     */
    interface Presenter extends MessageListener {

        /**
         * Binds a view to the presenter for messages from the other layers. Should be bound in a
         * lifecycle manner to avoid memory leaks.
         * @param messaging cloud layer to get messages from
         */
        void bindListView(@NonNull MessageListContract.View view, @NonNull MessagingWrapper messaging);

        /**
         * Causes the list of messages to refresh its data with given latest offline copy.
         * @param context to use for offline storage query
         */
        void refreshListView(@NonNull Context context);

        /**
         * Unbinds the messages from the specific layers from the view so that there is no leakage
         */
        void unbindListView();

        /**
         * The delete queue holds message IDs that stay pending until deletePendingMessages is
         * called or the queue is cleared.
         */
        ArrayList<Long> getPendingToDeleteMessages();

        boolean isDeletePendingMessage(long messageId);

        /**
         * The boolean return reports whether the queue changed, for example false when the ID is
         * already queued.
         */
        boolean addMessageToDeleteQueue(long messageId);

        /**
         * The boolean return reports whether the ID was present and removed.
         */
        boolean removeMessageFromDeleteQueue(long messageId);

        boolean areMessagesPendingToDelete();

        void clearDeleteQueue();

        /**
         * Acts on every message ID currently in the delete queue.
         */
        void deletePendingMessages();
    }
}

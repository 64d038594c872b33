package com.dorvofen.locationmessaging.messages;

import android.support.annotation.NonNull;

import com.dorvofen.locationmessaging.Callback;
import com.dorvofen.locationmessaging.entities.Message;

import java.util.List;

/**
 * Public entry point to stored messages. Every getter and setter reports through a callback, never
 * by a return value, so callers must not expect a result on the calling thread.
 */
public interface MessageManager {
    static final String EXTRA_MESSAGE = "message";
    static final String EXTRA_HAS_EXTRAS = "hasExtras";
    /**
     * Action strings for the add, update and remove broadcasts that go alongside the
     * MessageListener callbacks.
     */
    static final String ACTION_MESSAGE_ADDED = "com.dorvofen.locationmessaging.MESSAGE_ADDED";
    static final String ACTION_MESSAGE_UPDATED = "com.dorvofen.locationmessaging.MESSAGE_UPDATED";
    static final String ACTION_MESSAGE_REMOVED = "com.dorvofen.locationmessaging.MESSAGE_REMOVED";
    /**
     * MIME type put on notification launch intents, so an activity that wants to open a message
     * filters on this type.
     */
    static final String MIME_MESSAGE = "locationmessaging/message";
    /**
     * Intent actions that onReceive tells apart: ADD_MESSAGE stores the message,
     * SINGLE_BROADCAST_MESSAGE only posts a notification and never stores it.
     */
    static final String ADD_MESSAGE = "addOrUpdateMessage";
    static final String SINGLE_BROADCAST_MESSAGE = "singleBroadcast";



    /**
     * Adds a MessageListener to receive callbacks.
     * @param listener the MessageListener to add.
     */
    public void addMessageListener(MessageListener listener);
    /**
     * Removes a MessageListener so it no longer receives callbacks.
     * @param listener the MessageListener to remove.
     */
    public void removeMessageListener(MessageListener listener);
    /**
     * Get all messages
     * @param callback Called with List the success list of messages
     */
    public void getMessages(Callback<List<Message>> callback);

    /**
     * Get all unread messages
     * @param callback Called with List the success list of messages
     */
    public void getUnreadMessages(Callback<List<Message>> callback);
    

    /**
     * Get message with specified identifier.
     * <br/>
     * If the message is a promotion, {@link Message#hasExtras()} is true,
     * and {@link Message#promotionMessage()} is null, the message will be automatically downloaded
     * and the callback will be called with the result. Otherwise, the callback will be called
     * immediately with the result of a database lookup.
     * @param id message identifier
     */
    public void getMessage(@NonNull Long id, Callback<Message> callback);
    /**
     * Marks a message with the identifier for exclusion in future getMessage(s) calls and provides a success callback when done
     * @param id    valid message identifier
     */
    public void setMessageDeleted(@NonNull Long id, Callback<Void> callback);

    /**
     * Marks a message as read with the provided identifier and provides a success callback with the read version of {@code Message}
     * @param id    valid message identifier
     */
    public void setMessageRead(@NonNull Long id, Callback<Message> callback);



}

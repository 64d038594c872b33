/*
 * Declares the message operations the app performs: listing all or unread messages, fetching one,
 * marking one read or deleted, and adding or removing listeners. Results arrive through Callback
 * objects, not return values.
 */
package com.dorvofen.appframework.core.mobileengagement;

import android.support.annotation.NonNull;

import com.dorvofen.locationmessaging.Callback;
import com.dorvofen.locationmessaging.entities.Message;
import com.dorvofen.locationmessaging.messages.MessageListener;

import java.util.List;

public interface MessagingWrapper {
    void getMessages(Callback<List<Message>> callback);

    void getMessage(Long id, Callback<Message> callback);

    void setMessageDeleted(@NonNull Long campaignId, Callback<Void> callback);

    void setMessageRead(@NonNull Long campaignId, Callback<Message> callback);

    void getUnreadMessages(Callback<List<Message>> callback);

    void addMessageListener(MessageListener listener);

    void removeMessageListener(MessageListener listener);
}

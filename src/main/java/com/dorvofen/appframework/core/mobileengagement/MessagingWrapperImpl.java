/*
 * Implements MessagingWrapper by forwarding each call unchanged to LocationMessaging's message
 * manager. Callers that depend on the interface are therefore not tied to that static entry point.
 */
package com.dorvofen.appframework.core.mobileengagement;

import android.support.annotation.NonNull;

import com.dorvofen.locationmessaging.Callback;
import com.dorvofen.locationmessaging.LocationMessaging;
import com.dorvofen.locationmessaging.entities.Message;
import com.dorvofen.locationmessaging.messages.MessageListener;

import java.util.List;

public class MessagingWrapperImpl implements MessagingWrapper {

    @Override
    public void getMessages(Callback<List<Message>> callback) {
        // The manager is looked up on every call rather than cached, so each call uses whatever
        // messageManager() returns at that moment.
        LocationMessaging.messageManager().getMessages(callback);
    }

    @Override
    public void getMessage(Long id, Callback<Message> callback) {
        LocationMessaging.messageManager().getMessage(id, callback);
    }

    @Override
    public void setMessageDeleted(@NonNull Long campaignId, Callback<Void> callback) {
        // Deletion is keyed by campaign id, and its Void callback signals only success or failure.
        LocationMessaging.messageManager().setMessageDeleted(campaignId, callback);
    }

    @Override
    public void setMessageRead(@NonNull Long campaignId, Callback<Message> callback) {
        // The manager's resulting Message is handed straight to the caller's callback.
        LocationMessaging.messageManager().setMessageRead(campaignId, callback);
    }

    @Override
    public void getUnreadMessages(Callback<List<Message>> callback) {
        LocationMessaging.messageManager().getUnreadMessages(callback);
    }

    @Override
    public void addMessageListener(MessageListener listener) {
        // The wrapper keeps no listener list of its own, so registration lives entirely in the
        // manager.
        LocationMessaging.messageManager().addMessageListener(listener);
    }

    @Override
    public void removeMessageListener(MessageListener listener) {
        LocationMessaging.messageManager().removeMessageListener(listener);
    }
}

package com.dorvofen.appframework.msgcenter.ui;

import com.dorvofen.locationmessaging.entities.Message;

import java.util.List;

/**
 * Interface for the Message List Adapter MVP to help solidify the contract and promote more
 * developer guidance and expectations.
 */
public interface MessageListAdapterContract {

    /**
     * A view to represent the messages in our list or similar view. These interactions are
     * received from a user and are up to the implementation. It can inform the presenter
     * which will pass the message along to the Presentation layer.
     */
    interface View {

        /**
         * Called when the message should swap out the list with a new one
         * @param messages list of messages to display
         */
        void swapMessages(List<Message> messages);
    }

    /**
     * Actions the adapter's item views pass back to the presenter.
     */
    interface Presenter {
        /**
         * Called when the messages detail is clicked and should be shown
         * @param messageId the identifier of the message
         */
        void onMessageDetailsClicked(long messageId);
    }
}

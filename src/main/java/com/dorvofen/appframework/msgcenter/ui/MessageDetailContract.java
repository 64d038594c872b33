package com.dorvofen.appframework.msgcenter.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dorvofen.appframework.core.mobileengagement.MessagingWrapper;
import com.dorvofen.appframework.core.util.PresenterManager;
import com.dorvofen.locationmessaging.entities.Message;

/**
 * Interface for the Message Detail MVP to help solidify the contract and promote more developer
 * guidance and expectations.
 */
public interface MessageDetailContract {

    /**
     * A view to represent a single message in our list or similar view. These interactions are
     * received from a user and are up to the implementation. It can inform the presenter
     * which will pass the message along to the Presentation layer.
     */
    interface View {

        /**
         * Called when the message detail has been loaded
         * @param message message to be shown
         */
        void onMessageDetail(@NonNull Message message);

        /**
         * Called when there was an error loading the message detail.
         */
        void onMessageDetailFailed();

        /**
         * Called when the message is successfully deleted.
         */
        void onMessageDeleted();
    }

    /**
     * Actions that are taken from the message detail view layer
     */
    interface Presenter extends PresenterManager.AppFrameworkPresenter {

        /**
         * Bind the message detail and messages data source to the this presenter
         * @param view view to bind
         * @param messaging data source
         * @param messageId to bind to the view
         */
        void bindDetailView(@NonNull MessageDetailContract.View view, @NonNull MessagingWrapper messaging, long messageId);

        /**
         * Unbind the view from the data source
         */
        void unbindDetailView();

        /**
         * Handles if our message is a one time promotion or not
         *
         * @param message The message to determine if it is a one time promotion.
         * @return true if the message is a one time promotion, false otherwise.
         */
        boolean isOneTimePromotion(@NonNull Message message);

        /**
         * Handles the case when the user has requested a promotion view.
         *
         * @param context the activity context making the request.
         * @param messageId the message id of the promotion.
         * @param hasDisclaimed Whether or not the user has already received the disclaimer prior
         *                      to this request.
         */
        void onPromotionRequest(@NonNull Context context, long messageId, boolean hasDisclaimed);

        /**
         * Handles the case when the user has requested that a message be deleted.
         * @param view The view to use as reference for communication back to the UI.
         * @param messaging The messaging client used to perform the deletion.
         * @param messageId The unique identification of the message to delete.
         */
        void deleteMessageFromDetailView(@NonNull MessageDetailContract.View view, @NonNull MessagingWrapper messaging, long messageId);
    }
}

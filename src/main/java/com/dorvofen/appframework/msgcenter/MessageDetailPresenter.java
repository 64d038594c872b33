/*
 * Drives the detail screen for one message. It fetches the message through MessagingWrapper, marks
 * its campaign read and hands it to a weakly held view. It also reports deletes back to that same
 * view. For one-time promotions, it stores the message id in shared preferences, where the list
 * screen's refresh deletes it later.
 */
package com.dorvofen.appframework.msgcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.analytics.AnalyticsManager;
import com.dorvofen.appframework.core.mobileengagement.MessagingWrapper;
import com.dorvofen.appframework.msgcenter.activity.MessageDetailPromotionActivity;
import com.dorvofen.appframework.msgcenter.ui.MessageDetailContract;
import com.dorvofen.locationmessaging.Callback;
import com.dorvofen.locationmessaging.entities.Message;
import com.dorvofen.locationmessaging.entities.MessageMetadata;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MessageDetailPresenter extends AbsAppFrameworkModule implements MessageDetailContract.Presenter {

    /**
     * Only the presence of this metadata key marks a one-time promotion; its value is never read.
     */
    public static final String ONE_TIME_PROMOTION_METADATA_KEY = "oneTimeUse";

    @SuppressWarnings("FieldCanBeLocal")
    private WeakReference<MessageDetailContract.View> mMessageDetailView;

    @Override
    public void init() {
    }

    @Override
    public boolean shouldBeIndependent() {
        return true;
    }

    @Override
    public void bindDetailView(@NonNull final MessageDetailContract.View view, @NonNull
            final MessagingWrapper messagingWrapper, long messageId) {
        mMessageDetailView = new WeakReference<>(view);

        // The answer arrives later through the callback, so the analytics event below is usually
        // sent before the view gets the message.
        messagingWrapper.getMessage(messageId, new Callback<Message>() {
            @Override
            public void onSuccess(Message data) {
                // A null message is dropped silently; the view gets neither onMessageDetail nor
                // onMessageDetailFailed.
                if (mMessageDetailView.get() != null && data != null) {
                    // Marks read by the loaded message's campaignId, not by the messageId
                    // argument, before the view is updated.
                    markMessageAsRead(messagingWrapper, data.campaignId());
                    mMessageDetailView.get().onMessageDetail(data);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                if (mMessageDetailView.get() != null) {
                    mMessageDetailView.get().onMessageDetailFailed();
                }
            }
        });

        Map<String, String> params = new HashMap<>(1);
        params.put("Message ID", String.valueOf(messageId));
        AnalyticsManager.getInstance().onEventWithParameters("Message Detail", params);
    }

    @Override
    public void unbindDetailView() {
        if (mMessageDetailView != null) {
            mMessageDetailView.clear();
        }
    }

    /**
     * Both outcomes are ignored, so a failed read mark never reaches the view.
     */
    private void markMessageAsRead(@NonNull final MessagingWrapper messagingWrapper, long campaignId) {
        messagingWrapper.setMessageRead(campaignId, new Callback<Message>() {
            @Override
            public void onSuccess(Message data) {
                // Don't need to do anything
            }

            @Override
            public void onFailed(Throwable e) {
                // Don't need to do anything
            }
        });
    }

    @Override
    public void deleteMessageFromDetailView(@NonNull final MessageDetailContract.View view, @NonNull
    final MessagingWrapper messagingWrapper, long campaignId) {
        // Replaces any view bound earlier, so the delete result goes to this view.
        mMessageDetailView = new WeakReference<>(view);

        messagingWrapper.setMessageDeleted(campaignId, new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (mMessageDetailView != null && mMessageDetailView.get() != null) {
                    mMessageDetailView.get().onMessageDeleted();
                }
            }

            @Override
            public void onFailed(Throwable e) {
                // Failure also calls onMessageDeleted, so the view sees the same outcome either
                // way.
                if (mMessageDetailView.get() != null) {
                    mMessageDetailView.get().onMessageDeleted();
                }
            }
        });
    }

    @Override
    public boolean isOneTimePromotion(Message message) {
        boolean isOneTimeUsagePromotion = false;
        // A null message or null metadata list gives false; one matching entry is enough and stops
        // the scan.
        if (message != null && message.metadata() != null) {
            for (MessageMetadata messageData : message.metadata()) {
                String key = messageData.key();
                if (key != null && ONE_TIME_PROMOTION_METADATA_KEY.equals(key)) {
                    isOneTimeUsagePromotion = true;
                    break;
                }
            }
        }
        return isOneTimeUsagePromotion;
    }

    @Override
    public void onPromotionRequest(Context context, long messageId, boolean isOneTimeUsePromotion) {
        // The promotion screen starts even when context is null; only the delete mark below needs
        // context.
        MessageDetailPromotionActivity.startInstance(messageId, isOneTimeUsePromotion);

        // Mark message for delete if this is a one time use promotion
        if (isOneTimeUsePromotion && context != null) {
            SharedPreferences sp = context.getSharedPreferences("message_center.shared_prefs", Context.MODE_PRIVATE);
            // Copied because Android forbids changing the set returned by getStringSet; e.g.
            // stored {"7"} plus id 12 gives {"7","12"}.
            Set<String> messsageIdsToDelete = new HashSet<>(sp.getStringSet("message_center.one_time_promotion_messages_to_delete", new HashSet<String>()));
            messsageIdsToDelete.add(String.valueOf(messageId));

            sp.edit().putStringSet("message_center.one_time_promotion_messages_to_delete", messsageIdsToDelete).apply();
        }

        Map<String, String> params = new HashMap<>(1);
        params.put("Message ID", String.valueOf(messageId));
        AnalyticsManager.getInstance().onEventWithParameters("Promo Launch", params);
    }
}

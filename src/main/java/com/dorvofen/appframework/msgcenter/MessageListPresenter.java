/*
 * Backs the message list screen. Binding stores a weak view and the MessagingWrapper and registers
 * for new-message events; unbinding undoes both, so later wrapper calls do nothing. Loading
 * fetches every message, fetches full details for incomplete ones in parallel, and uses a shared
 * counter to pass the survivors to the view once all lookups answer. A refresh first deletes
 * one-time promotions that MessageDetailPresenter recorded in shared preferences, and an in-memory
 * queue batches user deletes. Every delete callback triggers a fresh load.
 */
package com.dorvofen.appframework.msgcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.analytics.AnalyticsManager;
import com.dorvofen.appframework.core.mobileengagement.MessagingWrapper;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.core.util.PresenterManager;
import com.dorvofen.appframework.msgcenter.ui.MessageListContract;
import com.dorvofen.appframework.msgcenter.util.FormatUtil;
import com.dorvofen.locationmessaging.Callback;
import com.dorvofen.locationmessaging.entities.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class MessageListPresenter extends AbsAppFrameworkModule implements PresenterManager.AppFrameworkPresenter, MessageListContract.Presenter {

    private WeakReference<MessageListContract.View> mMessageListView;
    private MessagingWrapper mMessagingWrapper;

    /**
     * Ids chosen for deletion; duplicates are kept, and nothing here clears it except
     * clearDeleteQueue.
     */
    private ArrayList<Long> mPendingToDelete = new ArrayList<>();

    @Override
    public void init() {
    }

    @Override
    public boolean shouldBeIndependent() {
        return true;
    }


    @Override
    public void bindListView(@NonNull final MessageListContract.View view, @NonNull MessagingWrapper messagingWrapper) {
        mMessageListView = new WeakReference<>(view);
        mMessagingWrapper = messagingWrapper;

        // Registers this presenter so onMessageAdded can reload the list; unbindListView removes
        // it.
        messagingWrapper.addMessageListener(this);

        AnalyticsManager.getInstance().onScreenViewed("Message Center");
    }

    @Override
    public void unbindListView() {
        if (mMessageListView != null) {
            mMessageListView.clear();
        }

        mMessagingWrapper.removeMessageListener(this);
        // With the wrapper null, refreshListView and deletePendingMessages issue no requests until
        // the next bind.
        mMessagingWrapper = null;
    }

    @Override
    public void refreshListView(@NonNull Context context) {
        boolean hasMessagePendingDelete = false;
        if (context != null && mMessagingWrapper != null) {
            SharedPreferences sp = context.getSharedPreferences("message_center.shared_prefs", Context.MODE_PRIVATE);
            if (sp != null && sp.contains("message_center.one_time_promotion_messages_to_delete")) {
                // These ids come from MessageDetailPresenter.onPromotionRequest, stored as decimal
                // strings.
                Set<String> messsageIdsToDelete = sp.getStringSet("message_center.one_time_promotion_messages_to_delete", new HashSet<String>());
                hasMessagePendingDelete = (messsageIdsToDelete != null && !messsageIdsToDelete.isEmpty());
                for (String messageIdString : messsageIdsToDelete) {
                    final long messageId = Long.valueOf(messageIdString);
                    // Each stored id gets its own delete, and each answer reloads the list, so two
                    // ids mean two reloads.
                    mMessagingWrapper.setMessageDeleted(messageId, new Callback<Void>() {
                        @Override
                        public void onSuccess(Void data) {
                            getMessagesForListView(mMessagingWrapper);
                        }

                        @Override
                        public void onFailed(Throwable e) {

                            LogWrap.e("Failed to delete one time promotion message: " + messageId);
                            getMessagesForListView(mMessagingWrapper);
                        }
                    });
                }

            }

            // The key is removed right after the deletes are sent, without waiting for their
            // answers, so later refreshes never retry these ids.
            sp.edit().remove("message_center.one_time_promotion_messages_to_delete").apply();
        }

        // A reload already comes from each delete callback, so only a refresh with nothing pending
        // loads here.
        if (!hasMessagePendingDelete) {
            getMessagesForListView(mMessagingWrapper);
        }
    }

    @Override
    public ArrayList<Long> getPendingToDeleteMessages() {
        return mPendingToDelete;
    }

    @Override
    public boolean areMessagesPendingToDelete() {
        return mPendingToDelete.size() > 0;
    }

    @Override
    public boolean isDeletePendingMessage(long messageId) {
        // The long is boxed to Long, so contains compares by value.
        return mPendingToDelete.contains(messageId);
    }

    @Override
    public boolean addMessageToDeleteQueue(long messageId) {
        return mPendingToDelete.add(messageId);
    }

    @Override
    public boolean removeMessageFromDeleteQueue(long messageId) {
        // Boxing to Long selects remove(Object), not remove by index, and only the first copy of a
        // duplicated id is removed.
        return mPendingToDelete.remove(messageId);
    }

    @Override
    public void clearDeleteQueue() {
        mPendingToDelete.clear();
    }

    @Override
    public void deletePendingMessages() {
        if (mMessagingWrapper != null) {
            // The queue is left as it is after sending; each delete answer, success or failure,
            // reloads the list.
            for (Long id : mPendingToDelete) {
                mMessagingWrapper.setMessageDeleted(id, new Callback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        getMessagesForListView(mMessagingWrapper);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        getMessagesForListView(mMessagingWrapper);
                    }
                });
            }
        }
    }

    private void getMessagesForListView(@NonNull final MessagingWrapper wrapper) {
        LogWrap.d();
        if (wrapper != null) {
            wrapper.getMessages(new Callback<List<Message>>() {
                @Override
                public void onSuccess(final List<Message> originalMessageList) {
                    if (mMessageListView.get() != null) {
                        if (originalMessageList == null || originalMessageList.size() == 0) {
                            mMessageListView.get().onNoMessages();
                        } else {
                            // Slots mirror the indexes of originalMessageList, so server order
                            // survives while details arrive in any order; a null slot means
                            // dropped or not yet filled.
                            final Message[] validMessages = new Message[originalMessageList.size()];

                            List<Long> detailedMessageIds = new ArrayList<>();
                            for (int i = 0; i < originalMessageList.size(); i++) {
                                Message message = originalMessageList.get(i);

                                // If one of the values is null, it means we need to get details of the message
                                if (message.metadata() == null || message.metadata().size() == 0 ||
                                        message.promotionTitle() == null || message.promotionMessage() == null) {
                                    detailedMessageIds.add(message.campaignId());

                                    // Otherwise we don't need to pull in details of the message since we already have everything
                                } else {
                                    // Check for expiration date util
                                    if (!FormatUtil.hasExpired(message)) {
                                        if (!TextUtils.isEmpty(message.promotionMessage())) {
                                            validMessages[i] = message;
                                        }
                                    }
                                }
                            }

                            // A one-element array lets the anonymous callbacks decrement a shared
                            // count; e.g. three lookups go 3, 2, 1, 0, and whichever answer
                            // reaches 0 publishes the list.
                            final int numberOfMessagesNeedingExtraProcessing[] = {detailedMessageIds.size()};
                            for (Long detailedMessageId : detailedMessageIds) {
                                wrapper.getMessage(detailedMessageId, new Callback<Message>() {
                                    @Override
                                    public void onSuccess(Message data) {
                                        LogWrap.d();

                                        numberOfMessagesNeedingExtraProcessing[0]--;

                                        // Ensure the message hasn't expired
                                        if (FormatUtil.hasExpired(data)) {
                                        }

                                        // Otherwise only include the message if the message has text within the body
                                        else if (!TextUtils.isEmpty(data.promotionMessage())) {
                                            int position = -1;
                                            // The first entry with the same campaignId gives the
                                            // slot to overwrite.
                                            for (int i = 0; i < originalMessageList.size(); i++) {
                                                Message msg = originalMessageList.get(i);
                                                if (msg.campaignId() == data.campaignId()) {

                                                    // A detailed message keeps its own index, so
                                                    // the server order holds.
                                                    position = i;
                                                    break;
                                                }
                                            }

                                            // position stays -1 when the campaign id is not in
                                            // the original list.
                                            if (position > -1) {
                                                validMessages[position] = data;
                                            } else {
                                                LogWrap.e("Couldn't find original position for message, dropping it. " + data);
                                            }
                                        }

                                        if (numberOfMessagesNeedingExtraProcessing[0] == 0) {
                                            checkIfWeAreDoneProcessing(validMessages);
                                        }
                                    }

                                    @Override
                                    public void onFailed(Throwable e) {
                                        LogWrap.d();
                                        // A failed lookup still counts down, so one error cannot
                                        // stop the list from being published; that message's slot
                                        // stays null.
                                        numberOfMessagesNeedingExtraProcessing[0]--;

                                        if (numberOfMessagesNeedingExtraProcessing[0] == 0) {
                                            checkIfWeAreDoneProcessing(validMessages);
                                        }
                                    }
                                });
                            }

                            // No detail lookups means no callbacks will fire, so the list is
                            // published immediately.
                            if (detailedMessageIds.isEmpty()) {
                                checkIfWeAreDoneProcessing(validMessages);
                            }
                        }
                    }
                }

                @Override
                public void onFailed(Throwable e) {
                    LogWrap.d();
                    if (mMessageListView.get() != null) {
                        mMessageListView.get().onMessagesFailed();
                        // The view is told about the failure and then shown the empty state.
                        mMessageListView.get().onNoMessages();
                    }
                }
            });
        }
    }

    protected void checkIfWeAreDoneProcessing(Message[] validMessages) {
        LogWrap.d();
        if (mMessageListView.get() != null) {
            LinkedList<Message> out = new LinkedList<>();

            // Walks backwards, so the view gets the server order reversed; e.g. [A, null, C]
            // becomes [C, A].
            for (int i = validMessages.length - 1; i >= 0; i--) {
                Message m = validMessages[i];
                if (m != null) {
                    out.add(m);
                }
            }

            if (out.size() > 0) {
                mMessageListView.get().onMessagesLoaded(out);
            } else {
                // All slots null, whether filtered out or failed, counts the same as an empty
                // list.
                mMessageListView.get().onNoMessages();
            }
        }
    }


    /*
     * MessageListener methods
     */
    @Override
    public void onMessageAdded(Long messageId) {
        // Any added message triggers a full reload, but only while a wrapper is bound.
        LogWrap.d();
        if (mMessagingWrapper != null) {
            getMessagesForListView(mMessagingWrapper);
        }
    }

    @Override
    public void onMessageUpdated(Long messageId) {
        // Updates are only logged; the list is not reloaded.
        LogWrap.d();
    }

    @Override
    public void onMessageRemoved(Long messageId) {
        LogWrap.d();
    }
}

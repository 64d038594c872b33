/*
 * Shows message previews in a RecyclerView and lets long presses mark rows for deletion through
 * the presenter, which owns the delete queue. Each bind asks the presenter whether the row's
 * campaign id is queued and picks the background and text colours from that and the message's read
 * flag. A tap opens the message details through MessageCenterModule and clears the queue.
 * swapMessages diffs the incoming list against the held one by campaign id, dispatches the
 * changes, then refills the held list in place.
 */
package com.dorvofen.appframework.msgcenter.adapter;

import android.graphics.Color;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.core.view.FontTextView;
import com.dorvofen.appframework.msgcenter.MessageCenterModule;
import com.dorvofen.appframework.msgcenter.R;
import com.dorvofen.appframework.msgcenter.ui.MessageListAdapterContract;
import com.dorvofen.appframework.msgcenter.ui.MessageListContract;
import com.dorvofen.appframework.msgcenter.util.FormatUtil;
import com.dorvofen.locationmessaging.entities.Message;
import com.dorvofen.locationmessaging.entities.MessageMetadata;

import java.util.List;

/**
 * An adapter that displays the list of available messages.
 */
public class MessagePreviewRecyclerAdapter extends RecyclerView.Adapter<MessagePreviewRecyclerAdapter.BindingHolder> implements MessageListAdapterContract.View {

    /**
     * Owns the delete queue; it is consulted on every bind and changed on long press and tap.
     */
    private MessageListContract.Presenter mPresenter;

    /**
     * Same list instance that was passed to the constructor; swapMessages clears and refills it,
     * so the caller's list changes too.
     */
    private List<Message> mMessages;
    /**
     * Used only to resolve colour resources while binding.
     */
    private RecyclerView mParentLayout;

    /** Listens for when a menu visibility should be changed. */
    public interface OnMenuVisibilityChange {
        /**
         * Callback triggered when the menu visibility changes.
         *
         * @param visible Flag indicating the menu should be visible.
         */
        void onMenuVisibilityChange(boolean visible);
    }

    /**
     * Told after each long press whether any message is still queued for deletion.
     */
    private OnMenuVisibilityChange mCallback;

    public MessagePreviewRecyclerAdapter(List<Message> messages,
                                         OnMenuVisibilityChange listener,
                                         MessageListContract.Presenter presenter,
                                         RecyclerView parent) {
        this.mPresenter = presenter;
        this.mParentLayout = parent;
        this.mCallback = listener;
        this.mMessages = messages;
    }

    @Override
    public void swapMessages(List<Message> newMessages) {
        // This is where we do partial updates.
        LogWrap.d("Using DiffUtil to do partial update of RV.");
        // The callback takes the new list first and the old list second; mMessages still holds the
        // old contents here, which the diff must read before the list is overwritten below.
        DiffUtil.DiffResult diffResult = DiffUtil
                .calculateDiff(new DiffUtilCallback(newMessages, mMessages));
        diffResult.dispatchUpdatesTo(this);
        // Contents are replaced in place rather than reassigning the field, so the list instance
        // stays the same.
        mMessages.clear();
        mMessages.addAll(newMessages);
    }

    @Override
    public BindingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.appframe__msgcenter__item_message, parent, false);
        return new BindingHolder(v);
    }

    @Override
    public void onBindViewHolder(final BindingHolder holder, int position) {
        final Message message = mMessages.get(position);

        holder.getTitleOffer().setText(message.notificationTitle());
        holder.getMetaDataOffers().setText(message.notificationMessage());

        // Becomes true only when a promoExpDate metadata entry is found; it decides whether the
        // expiration view is shown.
        boolean dateFound = false;

        // Queued rows get the highlight background and the selected colour set; all other rows get
        // a transparent background and the normal colour set.
        if (mPresenter.isDeletePendingMessage(message.campaignId())) {
            holder.getRowView().setBackgroundColor(mParentLayout.getResources().getColor(
                    R.color.appframe__msgcenter__selected_msg_tile_background_color));
            // Read messages use one colour for all three texts; unread ones use a title colour for
            // title and body and a separate colour for the expiration date.
            if (message.isRead()) {
                final int textColor = mParentLayout.getResources()
                        .getColor(R.color.appframe__msgcenter__selected_read_msg_title_color);
                holder.getTitleOffer().setTextColor(textColor);
                holder.getExpirationDate().setTextColor(textColor);
                holder.getMetaDataOffers().setTextColor(textColor);
            } else if (mParentLayout != null && mParentLayout.getResources() != null) {
                final int textColor = mParentLayout.getResources()
                        .getColor(R.color.appframe__msgcenter__selected_unread_msg_title_color);
                holder.getTitleOffer().setTextColor(textColor);
                holder.getExpirationDate().setTextColor(mParentLayout.getResources()
                        .getColor(R.color.appframe__msgcenter__selected_msg_expiration_date_color));
                holder.getMetaDataOffers().setTextColor(textColor);
            }
        } else {
            // Holders are recycled, so the background must be reset or a row could keep the
            // highlight from the row previously bound to it.
            holder.getRowView().setBackgroundColor(Color.TRANSPARENT);
            if (message.isRead()) {
                final int textColor = mParentLayout.getResources()
                        .getColor(R.color.appframe__msgcenter__read_msg_title_color);
                holder.getTitleOffer().setTextColor(textColor);
                holder.getExpirationDate().setTextColor(textColor);
                holder.getMetaDataOffers().setTextColor(textColor);
            } else if (mParentLayout != null && mParentLayout.getResources() != null) {
                final int textColor = mParentLayout.getResources()
                        .getColor(R.color.appframe__msgcenter__unread_msg_title_color);
                holder.getTitleOffer().setTextColor(textColor);
                holder.getExpirationDate().setTextColor(mParentLayout.getResources()
                        .getColor(R.color.appframe__msgcenter__msg_expiration_date_color));
                holder.getMetaDataOffers().setTextColor(textColor);
            }
        }

        // Only the first promoExpDate entry is used; the break stops the scan there, and its value
        // is formatted with the row's context.
        if (message.metadata() != null) {
            for (MessageMetadata meta : message.metadata()) {
                if (meta.key().equals("promoExpDate")) {
                    String date = meta.value();
                    holder.getExpirationDate().setText(
                            FormatUtil.parseDate(holder.getRowView().getContext(), date));
                    dateFound = true;
                    break;
                }
            }
        }

        // Hiding the view when no date was found keeps a recycled holder from showing a previous
        // row's date.
        holder.getExpirationDate().setVisibility(dateFound ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mMessages == null ? 0 : mMessages.size();
    }

    /**
     * Matches rows by campaign id and compares contents with Message.equals, so an item with the
     * same id but unequal contents is reported as a change rather than a removal plus an
     * insertion.
     */
    private class DiffUtilCallback extends DiffUtil.Callback {

        private final List<Message> mNewMessages;
        private final List<Message> mOldMessages;

        public DiffUtilCallback(List<Message> newMessages, List<Message> oldMessages) {
            mNewMessages = newMessages;
            mOldMessages = oldMessages;
        }

        @Override
        public int getOldListSize() {
            return mOldMessages.size();
        }

        @Override
        public int getNewListSize() {
            return mNewMessages.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return mOldMessages.get(oldItemPosition).campaignId() == mNewMessages.get(newItemPosition)
                    .campaignId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return mOldMessages.get(oldItemPosition).equals(mNewMessages.get(newItemPosition));
        }
    }

    /**
     * Binding holder for messages displayed in the mail list.
     */
    class BindingHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

        private View mRowView;
        private FontTextView mExpirationDate;
        private FontTextView mMetaDataOffers;
        private FontTextView mTitleOffer;

        /**
         * Looks up the three text views once per holder and makes the holder itself the click and
         * long-click listener for the whole row.
         */
        BindingHolder(View rowView) {
            super(rowView);
            this.mRowView = rowView;
            mExpirationDate = (FontTextView) rowView
                    .findViewById(R.id.appframe__msgcenter__item_textview_offerexpiration);
            mMetaDataOffers = (FontTextView) rowView
                    .findViewById(R.id.appframe__msgcenter__item_textview_offermeta);
            mTitleOffer = (FontTextView) rowView
                    .findViewById(R.id.appframe__msgcenter__item_textview_offertitle);

            rowView.setOnLongClickListener(this);
            rowView.setOnClickListener(this);

        }

        View getRowView() {
            return mRowView;
        }

        FontTextView getMetaDataOffers() {
            return mMetaDataOffers;
        }

        FontTextView getTitleOffer() {
            return mTitleOffer;
        }

        FontTextView getExpirationDate() {
            return mExpirationDate;
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION while the holder is being removed or awaiting layout;
            // returning early avoids indexing the list with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            ((MessageCenterModule) AppFrameworkManager.getInstance()
                    .getModule(MessageCenterModule.class))
                    .onMessageDetailsClicked(mMessages.get(getAdapterPosition()).campaignId());
            // Opening a message drops any pending delete selection.
            mPresenter.clearDeleteQueue();
        }

        @Override
        public boolean onLongClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                // The press is still consumed even when it is ignored.
                return true;
            }
            final long currentCampaignId = mMessages.get(getAdapterPosition()).campaignId();
            // Toggles queue membership: a queued id is removed and an unqueued one is added.
            if (mPresenter.isDeletePendingMessage(currentCampaignId)) {
                mPresenter.removeMessageFromDeleteQueue(currentCampaignId);
            } else {
                mPresenter.addMessageToDeleteQueue(currentCampaignId);
            }

            // Rebinds this row so its colours reflect the new queue state.
            notifyItemChanged(getAdapterPosition());

            // For example, removing the last queued id makes areMessagesPendingToDelete false, so
            // the listener is told to hide the menu.
            mCallback.onMenuVisibilityChange(mPresenter.areMessagesPendingToDelete());

            // Returning true consumes the long press, so onClick does not also fire.
            return true;
        }
    }
}

/*
 * Shows message-centre offers in a RecyclerView. Each row gets the offer title, the notification
 * text and an optional formatted expiration date, coloured by read state and by whether the
 * presenter has the offer queued for deletion. The presenter owns the delete queue. Long-pressing
 * a row toggles its campaign id in that queue, rebinds the row and tells the menu callback whether
 * anything is still queued, while a tap opens the offer and empties the queue. New lists arrive
 * through swapMessages, which diffs them against the held list by campaign id and equality so only
 * changed rows are redrawn.
 */
package com.obmevio.gundealio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmevio.gundealio.R;
import com.obmevio.gundealio.module.GDOffersModule;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.core.util.PresenterManager;
import com.dorvofen.appframework.core.view.FontTextView;
import com.dorvofen.appframework.msgcenter.MessageCenterModule;
import com.dorvofen.appframework.msgcenter.MessageDetailPresenter;
import com.dorvofen.appframework.msgcenter.adapter.MessagePreviewRecyclerAdapter;
import com.dorvofen.appframework.msgcenter.ui.MessageDetailContract;
import com.dorvofen.appframework.msgcenter.ui.MessageListAdapterContract;
import com.dorvofen.appframework.msgcenter.ui.MessageListContract;
import com.dorvofen.appframework.msgcenter.util.FormatUtil;
import com.dorvofen.locationmessaging.entities.Message;
import com.dorvofen.locationmessaging.entities.MessageMetadata;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OffersListAdapter extends RecyclerView.Adapter<OffersListAdapter.BindingHolder> implements MessageListAdapterContract.View {
    /**
     * Renders the full month name and the day, for example "March 5" in an English locale. The
     * locale is fixed when the class loads, and this one instance is shared by every adapter.
     */
    private static SimpleDateFormat TARGET_DATE_FORMAT = new SimpleDateFormat("MMMM d", Locale.getDefault());
    /**
     * Rows are read from this list by position. swapMessages empties and refills this same list
     * object, so it must be mutable.
     */
    private List<Message> mMessages;
    private MessageListContract.Presenter mPresenter;
    /**
     * Used here only to reach Resources for row colours.
     */
    private RecyclerView mParentLayout;
    /**
     * Told after each long press whether any message is still queued for deletion.
     */
    private MessagePreviewRecyclerAdapter.OnMenuVisibilityChange mCallback;

    public OffersListAdapter(List<Message> messages,
                             MessagePreviewRecyclerAdapter.OnMenuVisibilityChange mOnMenuVisibilityChangeInterface,
                             MessageListContract.Presenter presenter,
                             RecyclerView getView)
    {
        mPresenter = presenter;
        mParentLayout = getView;
        mCallback = mOnMenuVisibilityChangeInterface;
        mMessages = messages;
    }

    @Override
    public void swapMessages(List<Message> messages)
    {
        // We will use a DiffUtil to do partial updates of the recyclerview.
        LogWrap.d("Using DiffUtil to do partial update of RV.");
        // The callback takes the new list first. The diff must be calculated while the held list
        // still has the old rows, because that list is emptied and refilled right after.
        final DiffUtil.Callback callback = new DiffUtilCallback(messages, mMessages);
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback);
        diffResult.dispatchUpdatesTo(this);
        // The list is refilled in place rather than replaced, so the field keeps pointing at the
        // list passed to the constructor.
        mMessages.clear();
        mMessages.addAll(messages);
    }

    @Override
    public BindingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.appframe__msgcenter__item_message, parent, false);
        return new BindingHolder(v);
    }

    @Override
    public void onBindViewHolder(BindingHolder holder, int position) {

        final Message message = mMessages.get(position);
        holder.getTitleOffer().setText(message.promotionTitle());
        holder.getMetaDataOffers().setText(message.notificationMessage());

        // There are four colour cases: queued for delete or not, crossed with read or unread.
        // Queued rows get the selected tile background. Others are set transparent explicitly
        // because a recycled holder may still carry a queued row's background. Read rows use one
        // colour for all three texts, while unread rows give the expiration date its own colour.
        if(mPresenter.isDeletePendingMessage(message.campaignId())) {
            holder.getRowView().setBackgroundColor(mParentLayout.getResources().getColor(R.color.appframe__msgcenter__selected_msg_tile_background_color));
            if(message.isRead()){
                final int textColor = mParentLayout.getResources().getColor(R.color.appframe__msgcenter__selected_read_msg_title_color);
                holder.getTitleOffer().setTextColor(textColor);
                holder.getExpirationDate().setTextColor(textColor);
                holder.getMetaDataOffers().setTextColor(textColor);
            }
            else {
                if (mParentLayout != null && mParentLayout.getResources() != null ) {
                    final int textColor = mParentLayout.getResources().getColor(R.color.appframe__msgcenter__selected_unread_msg_title_color);
                    holder.getTitleOffer().setTextColor(textColor);
                    holder.getExpirationDate().setTextColor(mParentLayout.getResources().getColor(R.color.appframe__msgcenter__selected_msg_expiration_date_color));
                    holder.getMetaDataOffers().setTextColor(textColor);
                }
            }
        } else {
            holder.getRowView().setBackgroundColor(Color.TRANSPARENT);
            if(message.isRead()){
                final int textColor = mParentLayout.getResources().getColor(R.color.appframe__msgcenter__read_msg_title_color);
                holder.getTitleOffer().setTextColor(textColor);
                holder.getExpirationDate().setTextColor(textColor);
                holder.getMetaDataOffers().setTextColor(textColor);
            }
            else {
                if (mParentLayout != null && mParentLayout.getResources() != null ) {
                    final int textColor = mParentLayout.getResources().getColor(R.color.appframe__msgcenter__unread_msg_title_color);
                    holder.getTitleOffer().setTextColor(textColor);
                    holder.getExpirationDate().setTextColor(mParentLayout.getResources().getColor(R.color.appframe__msgcenter__msg_expiration_date_color));
                    holder.getMetaDataOffers().setTextColor(textColor);
                }
            }
        }

        // Only the first metadata entry keyed exactly "promoExpDate" is used. Without one the date
        // view is hidden, which also hides any date left on a recycled holder.
        boolean foundExpirationDate = false;
        if(message.metadata() != null) {
            for (MessageMetadata meta : message.metadata()) {
                if (meta.key().equals("promoExpDate")) {
                    holder.getExpirationDate().setText(parseDate(holder.getRowView().getContext(), meta.value()));
                    foundExpirationDate = true;
                    break;
                }
            }
        }
        holder.getExpirationDate().setVisibility((foundExpirationDate) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return (mMessages == null) ? 0 : mMessages.size();
    }

    // Formats the raw expiration date; falls back to the raw value if it can't be parsed.
    public static String parseDate(final Context context, final String rawDate) {
        String toDay;
        try {
            // Accepted input is whatever FormatUtil.INITIAL_DATE_FORMAT parses. A parsed date is
            // reduced to month and day, dropping the year, before it is placed into the
            // expiration_date_value string.
            Date date = FormatUtil.INITIAL_DATE_FORMAT.parse(rawDate);
            toDay = TARGET_DATE_FORMAT.format(date);
            toDay = context.getResources().getString(R.string.expiration_date_value, toDay);
        } catch (ParseException e) {
            toDay = context.getResources().getString(R.string.expiration_date_value, rawDate );
        }
        return toDay;
    }

    // Specialized class for using DiffUtil.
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
        public boolean areItemsTheSame(final int oldItemPosition, final int newItemPosition) {
            // Rows count as the same item when their campaign ids match, so an offer whose content
            // changed under the same campaign is updated in place rather than removed and
            // reinserted.
            return mOldMessages.get(oldItemPosition).campaignId() == mNewMessages.get(newItemPosition).campaignId();
        }

        @Override
        public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
            // Relies on Message.equals to decide whether a matching row needs rebinding.
            return mOldMessages.get(oldItemPosition).equals(mNewMessages.get(newItemPosition));
        }
    }

    /**
     * Holds a row's three text views and handles its taps and long presses. It reads the message
     * from the adapter's held list at the holder's current adapter position.
     */
    class BindingHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private View mRowView;
        private FontTextView mTitleOffer;
        private FontTextView mMetaDataOffers;
        private FontTextView mExpirationDate;

        BindingHolder(View rowView) {
            super(rowView);
            mRowView = rowView;
            mExpirationDate = (FontTextView)rowView.findViewById(R.id.appframe__msgcenter__item_textview_offerexpiration);
            mMetaDataOffers = (FontTextView)rowView.findViewById(R.id.appframe__msgcenter__item_textview_offermeta);
            mTitleOffer = (FontTextView)rowView.findViewById(R.id.appframe__msgcenter__item_textview_offertitle);
            // The notification-text view is hidden here, and binding sets its text and colour but
            // never its visibility, so it stays hidden.
            mMetaDataOffers.setVisibility(View.GONE);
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
            final int position = getAdapterPosition();
            // NO_POSITION comes back while the row is being removed or adapter changes are
            // pending, and the tap is ignored then.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Message message = mMessages.get(position);

            // Any metadata key equal to "showpromo", ignoring case, marks the offer for the
            // promotion view. The loop keeps scanning, but the result is the same.
            boolean custom = false;
            if (message.metadata() != null) {
                for (MessageMetadata messageMetadata : message.metadata()) {
                    if (messageMetadata.key().equalsIgnoreCase("showpromo")) {
                        custom = true;
                    }
                }
            }

            // The promotion view needs a non-empty promotion message. Otherwise details go through
            // the module registered under MessageCenterModule.class, which must be a
            // GDOffersModule for the cast to succeed.
            if (custom && message.promotionMessage() != null && !message.promotionMessage().isEmpty()) {
                MessageDetailContract.Presenter presenter = PresenterManager.getPresenter(MessageDetailContract.Presenter.class, MessageDetailPresenter.class);
                presenter.onPromotionRequest(v.getContext(), message.campaignId(), false);
            } else {
                GDOffersModule messageCenterModule = (GDOffersModule) AppFrameworkManager.getInstance().getModule(MessageCenterModule.class);
                messageCenterModule.onCustomShowMessageDetails(message.campaignId(), false);
            }

            // Opening any offer drops every pending delete selection.
            mPresenter.clearDeleteQueue();
        }

        @Override
        public boolean onLongClick(View v) {
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                // Returns true so the long press is consumed even when it is ignored.
                return true;
            }
            long currentCampaignId = mMessages.get(position).campaignId();
            if(mPresenter.isDeletePendingMessage(currentCampaignId))
                mPresenter.removeMessageFromDeleteQueue(currentCampaignId);
            else
                mPresenter.addMessageToDeleteQueue(currentCampaignId);
            // Rebinding lets onBindViewHolder apply the queued or unqueued colours to this row.
            notifyItemChanged(position);
            // The check runs after the toggle, so removing the last queued id passes false.
            mCallback.onMenuVisibilityChange(mPresenter.areMessagesPendingToDelete());
            return true;
        }
    }
}

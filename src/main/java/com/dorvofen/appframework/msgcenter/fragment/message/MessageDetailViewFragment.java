/*
 * Shows one message as a page of the detail pager. Its presenter is bound only while the page is
 * both resumed and the visible pager page, and unbound when it stops being either. mBound keeps
 * bindDetailView and unbindDetailView paired. The presenter's results arrive through
 * onMessageDetail, onMessageDetailFailed and onMessageDeleted and are applied on the UI thread.
 * The promotion button either opens the offer or asks for confirmation of a one-time offer first.
 */
package com.dorvofen.appframework.msgcenter.fragment.message;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.MobileEngagementModule;
import com.dorvofen.appframework.core.mobileengagement.MessagingWrapper;
import com.dorvofen.appframework.core.mobileengagement.MessagingWrapperImpl;
import com.dorvofen.appframework.core.util.PresenterManager;
import com.dorvofen.appframework.msgcenter.MessageDetailPresenter;
import com.dorvofen.appframework.msgcenter.R;
import com.dorvofen.appframework.msgcenter.ui.MessageDetailContract;
import com.dorvofen.locationmessaging.entities.Message;

/**
 * One message in the detail pager: its title and text, the offer behind it and a delete action.
 * Showing the message marks it read (through {@link MessageDetailPresenter}); a one-time offer is
 * opened only after the user confirms it.
 */
public class MessageDetailViewFragment extends Fragment implements MessageDetailContract.View,
        OneTimePromotionRequestDialogFragment.OneTimePromotionRequestDialogFragmentListener {

    private static final String ARG_MESSAGE_ID = "message_id";
    private static final String TAG_ONE_TIME_DIALOG = "one_time_promotion";

    private long mMessageId;
    private MessageDetailContract.Presenter mPresenter;
    private MessagingWrapper mMessaging;
    private Message mMessage;
    private TextView mTitle, mBody;
    private View mPromotion;
    /**
     * True between bindDetailView and unbindDetailView, so neither call is made twice in a row.
     */
    private boolean mBound;

    public static MessageDetailViewFragment newInstance(long messageId) {
        MessageDetailViewFragment frag = new MessageDetailViewFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_MESSAGE_ID, messageId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must come from newInstance, or getArguments is null here.
        mMessageId = getArguments().getLong(ARG_MESSAGE_ID);
        mPresenter = PresenterManager.getPresenter(MessageDetailPresenter.class, MessageDetailPresenter.class);
        MobileEngagementModule module = AppFrameworkManager.getInstance().getModule(MobileEngagementModule.class);
        // Without the module, a default MessagingWrapperImpl is used.
        mMessaging = module != null ? module.getMessagingWrapper() : new MessagingWrapperImpl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.appframe__msgcenter__frag_message_detail, container, false);
        mTitle = (TextView) v.findViewById(R.id.appframe__msgcenter__detail_title);
        mBody = (TextView) v.findViewById(R.id.appframe__msgcenter__detail_message);
        mPromotion = v.findViewById(R.id.appframe__msgcenter__detail_promotion);
        mPromotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the message detail arrives, mMessage is null and a tap takes the plain
                // offer path.
                if (mMessage != null && mPresenter.isOneTimePromotion(mMessage)) {
                    // The tag lets onOneTimePromotionRequestDialogDismissed find the dialog in the
                    // child fragment manager.
                    new OneTimePromotionRequestDialogFragment().show(getChildFragmentManager(), TAG_ONE_TIME_DIALOG);
                } else {
                    mPresenter.onPromotionRequest(getActivity(), mMessageId, false);
                }
            }
        });
        v.findViewById(R.id.appframe__msgcenter__detail_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter reports the deletion through onMessageDeleted.
                mPresenter.deleteMessageFromDetailView(MessageDetailViewFragment.this, mMessaging, mMessageId);
            }
        });
        return v;
    }

    /**
     * The pager also makes the pages beside the shown one: a page binds (and so marks its message
     * read) only while it is the one shown. A pager given its messages first shows page 0, then
     * moves to the opened one: a page resumed so binds only if still shown once that is done.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Binds only when the page is resumed. A page that is not resumed binds later in onResume.
        if (isVisibleToUser && isResumed()) {
            bind();
        } else if (!isVisibleToUser && mBound) {
            mBound = false;
            mPresenter.unbindDetailView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The post runs after the work already queued, by which time the pager has moved to its
        // opened page.
        getView().post(new Runnable() {
            @Override
            public void run() {
                // Checked again because the page may have paused or been swiped away before the
                // post ran.
                if (isResumed() && getUserVisibleHint()) {
                    bind();
                }
            }
        });
    }

    private void bind() {
        // Both onResume and setUserVisibleHint can call this, and the flag keeps the presenter
        // from being bound twice.
        if (!mBound) {
            mBound = true;
            mPresenter.bindDetailView(this, mMessaging, mMessageId);
        }
    }

    @Override
    public void onPause() {
        // A page that pauses while bound unbinds, so a later resume binds it anew.
        if (mBound) {
            mBound = false;
            mPresenter.unbindDetailView();
        }
        super.onPause();
    }

    @Override
    public void onMessageDetail(@NonNull final Message message) {
        // Results that arrive after the fragment is detached from its activity are dropped.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMessage = message;
                mTitle.setText(message.notificationTitle());
                mBody.setText(message.notificationMessage());
                // The promotion button shows only when promotionMessage is neither null nor empty.
                mPromotion.setVisibility(TextUtils.isEmpty(message.promotionMessage()) ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onMessageDetailFailed() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On failure only the body changes, to the failure text.
                mBody.setText(R.string.appframe__msgcenter__detail_failed);
            }
        });
    }

    @Override
    public void onMessageDeleted() {
        if (getActivity() != null) {
            // Deleting closes the whole pager activity, not just this page.
            getActivity().finish();
        }
    }

    @Override
    public void onOneTimePromotionRequestDialogDismissed() {
        Fragment dialog = getChildFragmentManager().findFragmentByTag(TAG_ONE_TIME_DIALOG);
        if (dialog instanceof OneTimePromotionRequestDialogFragment) {
            ((OneTimePromotionRequestDialogFragment) dialog).dismiss();
        }
        // true tells the presenter the user confirmed the one-time offer.
        mPresenter.onPromotionRequest(getActivity(), mMessageId, true);
    }
}

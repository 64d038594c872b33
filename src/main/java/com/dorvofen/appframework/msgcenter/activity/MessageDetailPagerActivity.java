/*
 * Shows every message in a ViewPager and opens it at the message whose campaignId matches the id
 * in the intent. The message list comes asynchronously from the MessagingWrapper and is applied on
 * the UI thread. On the first creation only, the matched message's offer is opened at once through
 * the presenter. A one-time offer goes through a confirmation dialog, and if fragment state is
 * already saved that dialog waits for onResumeFragments.
 */
package com.dorvofen.appframework.msgcenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.dorvofen.appframework.core.AppFrameworkApplicationHelper;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.MobileEngagementModule;
import com.dorvofen.appframework.core.mobileengagement.MessagingWrapper;
import com.dorvofen.appframework.core.mobileengagement.MessagingWrapperImpl;
import com.dorvofen.appframework.core.util.PresenterManager;
import com.dorvofen.appframework.msgcenter.MessageDetailPresenter;
import com.dorvofen.appframework.msgcenter.R;
import com.dorvofen.appframework.msgcenter.adapter.MessageDetailPagerAdapter;
import com.dorvofen.appframework.msgcenter.fragment.message.OneTimePromotionRequestDialogFragment;
import com.dorvofen.appframework.msgcenter.ui.MessageDetailContract;
import com.dorvofen.locationmessaging.Callback;
import com.dorvofen.locationmessaging.entities.Message;

import java.util.List;

/**
 * Pages through the messages, opening at the given one. Asked to, it opens that message's offer
 * right away, a one-time offer only after the user confirms it.
 */
public class MessageDetailPagerActivity extends AppCompatActivity implements
        OneTimePromotionRequestDialogFragment.OneTimePromotionRequestDialogFragmentListener {

    private static final String EXTRA_MESSAGE_ID = "message_id";
    private static final String EXTRA_AUTO_SHOW_PROMO = "auto_show_promo";
    private static final String TAG_ONE_TIME_DIALOG = "one_time_promotion";

    private ViewPager mPager;
    private long mMessageId;
    private MessageDetailContract.Presenter mPresenter;
    /**
     * Set when the dialog could not be shown because state was saved. onResumeFragments shows the
     * dialog and clears the flag.
     */
    private boolean mShowOneTimeDialogOnResume;

    /**
     * Starts the pager from the current activity (or as a new task when there is none).
     */
    public static void startInstance(long messageId, boolean autoShowPromo) {
        startInstance(MessageDetailPagerActivity.class, messageId, autoShowPromo);
    }

    /**
     * Starts the given pager, this one or an app's subclass, as {@link #startInstance(long, boolean)}
     * does.
     */
    protected static void startInstance(Class<? extends MessageDetailPagerActivity> activityClass, long messageId,
            boolean autoShowPromo) {
        Activity current = AppFrameworkApplicationHelper.getInstance().getCurrentActivity();
        // With no current activity, the pager starts from the application context.
        Context context = current != null ? current : AppFrameworkManager.getInstance().getApplicationContext();
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(EXTRA_MESSAGE_ID, messageId);
        intent.putExtra(EXTRA_AUTO_SHOW_PROMO, autoShowPromo);
        if (current == null) {
            // A start from the application context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appframe__msgcenter__activity_message_pager);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mPager = (ViewPager) findViewById(R.id.appframe__msgcenter__pager);
        // Defaults to 0 when the extra is missing.
        mMessageId = getIntent().getLongExtra(EXTRA_MESSAGE_ID, 0);
        mPresenter = PresenterManager.getPresenter(MessageDetailPresenter.class, MessageDetailPresenter.class);
        // savedInstanceState is null only on the first creation, so a recreated activity does not
        // open the offer again.
        final boolean autoShowPromo = savedInstanceState == null
                && getIntent().getBooleanExtra(EXTRA_AUTO_SHOW_PROMO, false);

        MobileEngagementModule module = AppFrameworkManager.getInstance().getModule(MobileEngagementModule.class);
        // Without the module, a default MessagingWrapperImpl is used.
        MessagingWrapper messaging = module != null ? module.getMessagingWrapper() : new MessagingWrapperImpl();
        messaging.getMessages(new Callback<List<Message>>() {
            @Override
            public void onSuccess(final List<Message> messages) {
                // The result moves to the UI thread because onMessagesLoaded changes the pager and
                // fragments.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onMessagesLoaded(messages, autoShowPromo);
                    }
                });
            }

            @Override
            public void onFailed(Throwable e) {
                // If the messages cannot be loaded, the pager closes.
                finish();
            }
        });
    }

    private void onMessagesLoaded(List<Message> messages, boolean autoShowPromo) {
        // A reply that arrives after the activity began finishing is dropped.
        if (isFinishing()) {
            return;
        }
        mPager.setAdapter(new MessageDetailPagerAdapter(getSupportFragmentManager(), messages));
        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            // The match is on campaignId. For example, with campaign ids 5, 9 and 12 and
            // mMessageId 9, the pager opens at page 1.
            if (message.campaignId() == mMessageId) {
                // false moves to the page without the scroll animation.
                mPager.setCurrentItem(i, false);
                if (autoShowPromo) {
                    if (mPresenter.isOneTimePromotion(message)) {
                        // Showing a dialog after the state is saved would throw
                        // IllegalStateException, so the dialog is put off until the fragments
                        // resume.
                        if (getSupportFragmentManager().isStateSaved()) {
                            mShowOneTimeDialogOnResume = true;
                        } else {
                            new OneTimePromotionRequestDialogFragment().show(getSupportFragmentManager(), TAG_ONE_TIME_DIALOG);
                        }
                    } else {
                        // false means no one-time confirmation was given.
                        mPresenter.onPromotionRequest(this, mMessageId, false);
                    }
                }
                // Only the first match is used. With no match, the pager stays on page 0 and no
                // offer opens.
                break;
            }
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (mShowOneTimeDialogOnResume) {
            mShowOneTimeDialogOnResume = false;
            new OneTimePromotionRequestDialogFragment().show(getSupportFragmentManager(), TAG_ONE_TIME_DIALOG);
        }
    }

    @Override
    public void onOneTimePromotionRequestDialogDismissed() {
        // Finds the dialog by the tag it was shown with and closes it before the offer opens.
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(TAG_ONE_TIME_DIALOG);
        if (dialog instanceof OneTimePromotionRequestDialogFragment) {
            ((OneTimePromotionRequestDialogFragment) dialog).dismiss();
        }
        // true marks the one-time offer as confirmed by the user.
        mPresenter.onPromotionRequest(this, mMessageId, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the pager and returns to whatever started it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

package com.dorvofen.appframework.msgcenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dorvofen.appframework.core.AppFrameworkApplicationHelper;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.MobileEngagementModule;
import com.dorvofen.appframework.core.mobileengagement.MessagingWrapper;
import com.dorvofen.appframework.core.mobileengagement.MessagingWrapperImpl;
import com.dorvofen.appframework.msgcenter.R;
import com.dorvofen.locationmessaging.Callback;
import com.dorvofen.locationmessaging.entities.Message;

/**
 * Shows the offer of a message: its promotion title and text. A one-time offer says that it is
 * shown only this once (the list deletes it on its next refresh).
 */
public class MessageDetailPromotionActivity extends AppCompatActivity {

    private static final String EXTRA_MESSAGE_ID = "message_id";
    private static final String EXTRA_ONE_TIME = "one_time";

    /**
     * Starts the offer from the current activity (or as a new task when there is none).
     */
    public static void startInstance(long messageId, boolean isOneTimeUsePromotion) {
        Activity current = AppFrameworkApplicationHelper.getInstance().getCurrentActivity();
        Context context = current != null ? current : AppFrameworkManager.getInstance().getApplicationContext();
        Intent intent = new Intent(context, MessageDetailPromotionActivity.class);
        intent.putExtra(EXTRA_MESSAGE_ID, messageId);
        intent.putExtra(EXTRA_ONE_TIME, isOneTimeUsePromotion);
        // With no current activity the application context starts the screen, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for that.
        if (current == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appframe__msgcenter__activity_promotion);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The one-time notice comes from the extra, so it shows before the message loads.
        findViewById(R.id.appframe__msgcenter__promotion_one_time).setVisibility(
                getIntent().getBooleanExtra(EXTRA_ONE_TIME, false) ? View.VISIBLE : View.GONE);

        MobileEngagementModule module = AppFrameworkManager.getInstance().getModule(MobileEngagementModule.class);
        MessagingWrapper messaging = module != null ? module.getMessagingWrapper() : new MessagingWrapperImpl();
        // A missing id extra reads as 0.
        messaging.getMessage(getIntent().getLongExtra(EXTRA_MESSAGE_ID, 0), new Callback<Message>() {
            @Override
            public void onSuccess(final Message message) {
                // The callback may come off the UI thread, and views are set on it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The screen's title and the heading both show the promotion title.
                        setTitle(message.promotionTitle());
                        ((TextView) findViewById(R.id.appframe__msgcenter__promotion_title)).setText(message.promotionTitle());
                        ((TextView) findViewById(R.id.appframe__msgcenter__promotion_message)).setText(message.promotionMessage());
                    }
                });
            }

            @Override
            public void onFailed(Throwable e) {
                // If the message cannot be loaded, the screen closes.
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

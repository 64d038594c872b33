package com.obmevio.gundealio.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorvofen.appframework.core.AppFrameworkApplicationHelper;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.msgcenter.activity.MessageDetailPagerActivity;

/**
 * The offer wallet's detail pager: the message center's pager, opened by the app's offers module.
 */
public class CustomMessageDetailPagerActivity extends MessageDetailPagerActivity {

    /**
     * Starts the pager at the message from the current activity (or as a new task when there is
     * none), with the extras the message center's pager reads.
     *
     * @param messageId     the campaign id of the message to open at
     * @param autoShowPromo whether the message's offer opens right away
     */
    public static void startInstance(long messageId, boolean autoShowPromo) {
        Activity current = AppFrameworkApplicationHelper.getInstance().getCurrentActivity();
        Context context = current != null ? current : AppFrameworkManager.getInstance().getApplicationContext();
        Intent intent = new Intent(context, CustomMessageDetailPagerActivity.class);
        intent.putExtra("message_id", messageId);
        intent.putExtra("auto_show_promo", autoShowPromo);
        if (current == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

package com.obmevio.gundealio.ui.activity;

import com.dorvofen.appframework.msgcenter.activity.MessageDetailPagerActivity;

/**
 * The offer wallet's detail pager: the message center's pager, opened by the app's offers module.
 */
public class CustomMessageDetailPagerActivity extends MessageDetailPagerActivity {

    /**
     * Starts the pager at the message from the current activity (or as a new task when there is
     * none), as the message center's pager starts itself.
     *
     * @param messageId     the campaign id of the message to open at
     * @param autoShowPromo whether the message's offer opens right away
     */
    public static void startInstance(long messageId, boolean autoShowPromo) {
        // Passes this class so that the inherited starter opens this subclass, not the message
        // center's pager.
        startInstance(CustomMessageDetailPagerActivity.class, messageId, autoShowPromo);
    }
}

package com.obmevio.gundealio.module;

import android.content.Context;
import android.content.Intent;

import com.dorvofen.appframework.render.view.ButtonCore;
import com.dorvofen.locationmessaging.entities.Message;
import com.dorvofen.locationmessaging.entities.MessageMetadata;
import com.dorvofen.locationmessaging.messages.MessageManager;
import com.obmevio.gundealio.ContentServer;
import com.obmevio.gundealio.Device;
import com.obmevio.gundealio.ui.activity.CustomMessageDetailPagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GDOffersModuleTest {

    /** The message center's offer wallet button. */
    private static final int BUTTON_TYPE_OFFER_WALLET = 0x11;

    private ContentServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new ContentServer();
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void offerWalletListsTheOfferAndOpensItsDetail() throws Exception {
        Device device = mServer.openLobby();
        // One offer received by the messaging SDK, which the app started as its MaaS application.
        Context context = RuntimeEnvironment.getApplication();
        Message offer = Message.builder().campaignId(7).campaignType(Message.CAMPAIGN_TYPE_ANNOUNCEMENT)
                .notificationTitle("Sale").notificationMessage("Half price today").promotionTitle("Ammo sale")
                .promotionMessage("Show this at the counter.").metadata(Collections.singletonList(MessageMetadata.builder()
                        .campaignId(7).key("promoExpDate").value("2099-12-31T11:00:00+0000").build())).build();
        context.sendBroadcast(new Intent(MessageManager.ADD_MESSAGE).putExtra(MessageManager.EXTRA_MESSAGE, offer));
        device.command("wait 1");

        new ButtonCore.ButtonBuilder(device.top()).type(BUTTON_TYPE_OFFER_WALLET).displayText("Offers").fire();
        device.command("wait 1");
        assertTrue(device.texts(), device.texts().contains("Ammo sale"));
        assertTrue(device.texts(), device.texts().contains("Expires December 31"));

        device.command("tap Ammo sale");
        device.command("wait 1");

        assertTrue(device.top() instanceof CustomMessageDetailPagerActivity);
        assertTrue(device.texts(), device.texts().contains("Half price today"));
    }
}

/*
 * Robolectric tests of the message center module. Each test starts the framework with the render
 * and message center modules and stores messages by broadcasting an "addOrUpdateMessage" intent
 * that carries a built Message. It then opens the offer wallet in a LobbyActivity through the core
 * router's deep link and checks either the screen or the messages the SDK reports through
 * stored(). The tests share no fields, only the receive() and stored() helpers. Where a test must
 * control when background loading finishes, it swaps ShadowPausedAsyncTask's executor for a
 * PausedExecutorService around the activity setup and releases the held tasks later with runAll.
 */
package com.dorvofen.appframework.msgcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dorvofen.appframework.core.CoreModule;
import com.dorvofen.appframework.msgcenter.activity.MessageDetailPagerActivity;
import com.dorvofen.appframework.render.RenderModule;
import com.dorvofen.appframework.render.TestScreens;
import com.dorvofen.appframework.render.activity.LobbyActivity;
import com.dorvofen.locationmessaging.Callback;
import com.dorvofen.locationmessaging.LocationMessaging;
import com.dorvofen.locationmessaging.entities.Message;
import com.dorvofen.locationmessaging.entities.MessageMetadata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;
import java.util.List;

import static com.dorvofen.appframework.render.TestScreens.click;
import static com.dorvofen.appframework.render.TestScreens.find;
import static com.dorvofen.appframework.render.TestScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterModuleTest {

    /** The message as the location messaging SDK stores one it was sent. */
    private static void receive(long id, String title, String text) {
        // Each message is an announcement whose promotion text is its notification text plus " in
        // store", so the two texts always differ. Its single metadata entry, under the same
        // campaign id, sets "showpromo" to "true".
        Message message = Message.builder().campaignId(id).campaignType(Message.CAMPAIGN_TYPE_ANNOUNCEMENT)
                .notificationTitle(title).notificationMessage(text)
                .promotionTitle(title).promotionMessage(text + " in store")
                .metadata(Collections.singletonList(MessageMetadata.builder().campaignId(id)
                        .key("showpromo").value("true").build()))
                .build();
        // The message is stored by an app-wide broadcast and this helper does not wait for it, so
        // a test that needs the message present first must wait itself, as the one-time offer test
        // does with stored().
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("addOrUpdateMessage").putExtra("message", message));
    }

    /** The messages stored now, once the SDK has answered. */
    private static List<Message> stored() throws Exception {
        // A one-element array lets the anonymous callback hand its answer out, since a local it
        // captures must be effectively final; null here means no answer yet.
        final Object[] result = {null};
        LocationMessaging.messageManager().getMessages(new Callback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> data) {
                result[0] = data;
            }

            @Override
            public void onFailed(Throwable e) {
                // A failure is stored too, so the wait below ends; the cast on return then throws
                // ClassCastException and fails the test instead of waiting on.
                result[0] = e;
            }
        });
        waitFor("the stored messages", () -> result[0] != null);
        return (List<Message>) result[0];
    }

    @Test
    public void listShowsTheMessagesAndTheDetailMarksReadAndDeletes() throws Exception {
        // TestScreens.start is given the MaaS application id config key paired with the value
        // "42", followed by the module classes to start.
        TestScreens.start(new String[] {CoreModule.CONFIG_MAAS_APPLICATION_ID, "42"},
                RenderModule.class, MessageCenterModule.class);
        receive(7, "Sale", "Half price today");
        receive(8, "Coffee", "Free refill");
        // setup() takes the lobby through create, start and resume, so it can host the fragment
        // the router opens into fragment_placeholder.
        LobbyActivity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();

        // The wallet opened by this deep link is shown inside the lobby's fragment_placeholder,
        // which the next line reads back.
        CoreModule.getInstance().getRouter().open(MessageCenterModule.DEEP_LINK_OFFER_WALLET_SHOW);
        final View list = lobby.findViewById(R.id.fragment_placeholder);
        // Both notification texts must be shown before a row is clicked; clicking "Coffee", the
        // title of campaign 8, is expected to start the detail pager rather than show it in place.
        waitFor("the messages", () -> find(list, "Half price today") != null && find(list, "Free refill") != null);
        click(list, "Coffee");

        Intent intent = shadowOf(lobby).getNextStartedActivity();
        assertEquals(MessageDetailPagerActivity.class.getName(), intent.getComponent().getClassName());
        // On a phone the pager is laid out before the messages come: only the opened one is read.
        PausedExecutorService tasks = new PausedExecutorService();
        // While the override holds, AsyncTasks started during setup() are queued on the paused
        // executor instead of run, so the pager is created and laid out before any loading
        // finishes. The override is cleared right after so later tasks run normally, and runAll
        // then releases the held ones.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        final MessageDetailPagerActivity pager = Robolectric.buildActivity(MessageDetailPagerActivity.class, intent)
                .setup().get();
        ShadowPausedAsyncTask.overrideExecutor(null);
        tasks.runAll();
        final View screen = pager.getWindow().getDecorView();
        waitFor("the detail", () -> find(screen, "Free refill") != null);
        // The read flag is checked in the SDK's store, not on screen. The loop returns campaign
        // 8's isRead, or false when 8 is absent, so the wait goes on until the detail has marked
        // it.
        waitFor("the message read", () -> {
            for (Message message : stored()) {
                if (message.campaignId() == 8) {
                    return message.isRead();
                }
            }
            return false;
        });

        // Delete is searched only within the parent of the shown message text; deleting is
        // expected to finish the pager.
        click((View) find(screen, "Free refill").getParent(), "Delete");
        waitFor("the detail closed", pager::isFinishing);
        // Only campaign 7 remains, and it is still unread: showing it in the list did not mark it,
        // while opening campaign 8 did.
        List<Message> left = stored();
        assertEquals(1, left.size());
        assertEquals(7, left.get(0).campaignId());
        assertTrue(!left.get(0).isRead());
    }

    @Test
    public void walletKeepsTheServerOrderOfAMessageThatNeededItsDetails() throws Exception {
        TestScreens.start(new String[] {CoreModule.CONFIG_MAAS_APPLICATION_ID, "42"},
                RenderModule.class, MessageCenterModule.class);
        // An expired offer, a whole one, then one stored without its promotion title.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("addOrUpdateMessage").putExtra("message",
                Message.builder().campaignId(6).campaignType(Message.CAMPAIGN_TYPE_ANNOUNCEMENT)
                        .notificationTitle("Old").notificationMessage("Last year").promotionTitle("Old")
                        .promotionMessage("Gone").metadata(Collections.singletonList(MessageMetadata.builder()
                                .campaignId(6).key("promoExpDate").value("2020-01-31T11:59:59+0000").build()))
                        .build()));
        // Campaign 7 is stored between expired offer 6 and campaign 8, which has no promotion
        // title, so the order check below compares the last stored message with one stored before
        // it.
        receive(7, "Sale", "Half price today");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("addOrUpdateMessage").putExtra("message",
                Message.builder().campaignId(8).campaignType(Message.CAMPAIGN_TYPE_ANNOUNCEMENT)
                        .notificationTitle("Coffee").notificationMessage("Free refill").promotionMessage("At the cafe")
                        .metadata(Collections.singletonList(MessageMetadata.builder().campaignId(8)
                                .key("showpromo").value("true").build()))
                        .build()));
        LobbyActivity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();

        CoreModule.getInstance().getRouter().open(MessageCenterModule.DEEP_LINK_OFFER_WALLET_SHOW);
        final View list = lobby.findViewById(R.id.fragment_placeholder);
        waitFor("the messages", () -> find(list, "Half price today") != null && find(list, "Free refill") != null);
        // Newest first: the last stored comes first.
        List<String> texts = TestScreens.texts(list);
        // texts lists the shown strings in view order, so campaign 8's text must have a lower
        // index than campaign 7's; the full list is the failure message.
        assertTrue(texts.toString(), texts.indexOf("Free refill") < texts.indexOf("Half price today"));
    }

    @Test
    public void walletShowsTheMessagesAgainWhenThePageAboveItIsLeft() throws Exception {
        TestScreens.start(new String[] {CoreModule.CONFIG_MAAS_APPLICATION_ID, "42"},
                RenderModule.class, MessageCenterModule.class);
        receive(7, "Sale", "Half price today");
        LobbyActivity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();
        CoreModule.getInstance().getRouter().open(MessageCenterModule.DEEP_LINK_OFFER_WALLET_SHOW);
        final View list = lobby.findViewById(R.id.fragment_placeholder);
        waitFor("the message", () -> find(list, "Half price today") != null);

        // An empty Fragment replaces the wallet in the same container and goes on the back stack,
        // so onBackPressed pops it and brings the wallet back.
        lobby.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, new Fragment())
                .addToBackStack(null).commit();
        // Waiting until the text is gone confirms the wallet's rows left the screen before going
        // back.
        waitFor("the page above", () -> find(list, "Half price today") == null);
        lobby.onBackPressed();
        // The message must be shown again once the wallet returns from the back stack.
        waitFor("the message again", () -> find(list, "Half price today") != null);
    }

    @Test
    public void oneTimeOfferLoadedWhileThePagerIsAwayIsAskedForOnReturn() throws Exception {
        TestScreens.start(new String[] {CoreModule.CONFIG_MAAS_APPLICATION_ID, "42"},
                RenderModule.class, MessageCenterModule.class);
        // Campaign 9 has no promotion title and carries
        // MessageDetailPresenter.ONE_TIME_PROMOTION_METADATA_KEY set to "true" as its only
        // metadata.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("addOrUpdateMessage").putExtra("message",
                Message.builder().campaignId(9).campaignType(Message.CAMPAIGN_TYPE_ANNOUNCEMENT)
                        .notificationTitle("Gift").notificationMessage("A free box").promotionMessage("Show it")
                        .metadata(Collections.singletonList(MessageMetadata.builder().campaignId(9)
                                .key(MessageDetailPresenter.ONE_TIME_PROMOTION_METADATA_KEY).value("true").build()))
                        .build()));
        // The store is read back until it holds this one message, so the pager opened below can
        // find it.
        waitFor("the message stored", () -> stored().size() == 1);
        LobbyActivity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();
        // startInstance starts the pager for campaign 9; the Intent it starts is read back from
        // the lobby's shadow and used to build the activity.
        MessageDetailPagerActivity.startInstance(9, true);

        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        final ActivityController<MessageDetailPagerActivity> pager = Robolectric.buildActivity(
                MessageDetailPagerActivity.class, shadowOf(lobby).getNextStartedActivity()).setup();
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The pager is paused, saves its state and is stopped while its load is still held, so the
        // load finishes with the activity stopped.
        pager.pause().saveInstanceState(new Bundle()).stop();
        // runAll runs the held tasks, and idling the main looper then delivers what they post to
        // the main thread, both while the pager is stopped.
        tasks.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // Starting and resuming again must bring up the fragment tagged "one_time_promotion" in
        // the pager's fragment manager.
        pager.start().resume();
        waitFor("the one-time question", () ->
                pager.get().getSupportFragmentManager().findFragmentByTag("one_time_promotion") != null);
    }
}

/*
 * Customizes the message center as an offer wallet: list rows use OffersListAdapter and detail
 * screens open in CustomMessageDetailPagerActivity. After the framework init, two routes are
 * mapped on the core router. offerwallet/show places the message list fragment in the root
 * container and, given offer_id, also opens that offer's details; offerwallet/promo does the same
 * placement and, given campaign_id, asks the detail presenter for that promotion. A tap on a list
 * item opens details with showItem true and reports a Message Tap analytics event.
 */
package com.obmevio.gundealio.module;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.obmevio.gundealio.adapter.OffersListAdapter;
import com.obmevio.gundealio.ui.activity.CustomMessageDetailPagerActivity;
import com.dorvofen.appframework.core.AppFrameworkApplicationHelper;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.CoreModule;
import com.dorvofen.appframework.core.Router;
import com.dorvofen.appframework.core.analytics.AnalyticsManager;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.core.util.PresenterManager;
import com.dorvofen.appframework.msgcenter.MessageCenterModule;
import com.dorvofen.appframework.msgcenter.MessageDetailPresenter;
import com.dorvofen.appframework.msgcenter.adapter.MessagePreviewRecyclerAdapter;
import com.dorvofen.appframework.msgcenter.ui.MessageDetailContract;
import com.dorvofen.appframework.msgcenter.ui.MessageListContract;
import com.dorvofen.locationmessaging.entities.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GDOffersModule extends MessageCenterModule {

    /**
     * Detail requests passed through this method open the pager activity with the message id and
     * the showItem flag.
     */
    @Override
    protected void onShowMessageDetails(long messageId, boolean showItem) {
        CustomMessageDetailPagerActivity.startInstance(messageId, showItem);
    }

    /**
     * Public entry to the protected onShowMessageDetails, used by the show route.
     */
    public void onCustomShowMessageDetails(long messageId, boolean showItem) {
        onShowMessageDetails(messageId, showItem);
    }

    @Override
    public RecyclerView.Adapter getMessageListAdapter(List<Message> items, MessagePreviewRecyclerAdapter.OnMenuVisibilityChange onMenuVisibilityChange,
                                                       MessageListContract.Presenter presenter, RecyclerView rvCurrentItems) {
        return new OffersListAdapter(items, onMenuVisibilityChange, presenter, rvCurrentItems);
    }

    @Override
    public void onMessageDetailsClicked(long messageId) {
        // Details open before the event is sent; the event carries one parameter, Message ID,
        // holding the id as decimal text, so id 17 gives "17".
        onShowMessageDetails(messageId, true);
        Map<String, String> eventParams = new HashMap<>(1);
        eventParams.put("Message ID",
                String.valueOf(messageId));
        AnalyticsManager.getInstance().onEventWithParameters(
                "Message Tap",
                eventParams);
    }

    @Override
    protected void onFrameworkInit() {
        // The base setup runs first, then the core module's router receives the two routes.
        super.onFrameworkInit();
        CoreModule coreModule = (CoreModule) AppFrameworkManager.getInstance().getModule(CoreModule.class);

        coreModule.getRouter().map(this, "Opens Offer Wallet.",
                "offerwallet/show", new Router.RouteCallback() {

                    @Override
                    public void run(Context context, String uri, ArrayMap<String, String> queryParameters) {
                        Activity currentActivity = AppFrameworkApplicationHelper.getInstance().getCurrentActivity();
                        // Defaults used when offer_id is absent: id 0 and no details screen.
                        long messageId = 0L;
                        boolean showItem = false;
                        if (queryParameters != null && queryParameters.containsKey("offer_id")) {
                            String strId = queryParameters.get("offer_id");
                            try {
                                // A non-numeric offer_id, such as offer_id=abc, prints the stack
                                // trace and leaves messageId at 0, yet showItem still becomes
                                // true, so details are requested for id 0.
                                messageId = Long.parseLong(strId);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            showItem = true;
                        }
                        LogWrap.d("MessageCenterModule: Received deeplink to open offer wallet: " + messageId + " showItem: " + showItem);

                        String placeholder = AppFrameworkManager.getInstance()
                                .getConfigurationValueAsString("core.fragment_root",
                                        "fragment_placeholder");
                        // The container is resolved from core.fragment_root, defaulting to the
                        // name fragment_placeholder, in the app package; the current activity must
                        // be an AppCompatActivity, since it is cast to one. The list fragment is
                        // committed before any details screen is requested.
                        int placeholderId = context.getResources().getIdentifier(placeholder, "id", context.getPackageName());
                        ((AppCompatActivity) currentActivity).getSupportFragmentManager().beginTransaction()
                                .replace(placeholderId, getMessageListFragment(), "frag_offer_wallet")
                                .addToBackStack(null)
                                .commit();

                        if (showItem) {
                            // Passes showItem false to the details screen, unlike the tap path,
                            // which passes true.
                            onCustomShowMessageDetails(messageId, false);
                        }
                    }

                });

        coreModule.getRouter().map(this, "Show Offer Wallet Promo.",
                "offerwallet/promo", new Router.RouteCallback() {

                    @Override
                    public void run(Context context, String uri, ArrayMap<String, String> queryParameters) {
                        Activity currentActivity = AppFrameworkApplicationHelper.getInstance().getCurrentActivity();
                        long campaignId = 0L;
                        boolean showItem = false;
                        if (queryParameters != null && queryParameters.containsKey(
                                "campaign_id")) {
                            String strId = queryParameters.get("campaign_id");
                            try {
                                // Same parsing rules as offer_id, except the error message goes
                                // through LogWrap; a bad value leaves campaignId at 0 with
                                // showItem still true.
                                campaignId = Long.parseLong(strId);
                            } catch (NumberFormatException e) {
                                LogWrap.e(e.getLocalizedMessage());
                            }
                            showItem = true;
                        }

                        LogWrap.d("MessageCenterModule: Received deeplink to open offer promo: " + campaignId + " showItem: " + showItem);

                        String placeholder = AppFrameworkManager.getInstance()
                                .getConfigurationValueAsString("core.fragment_root",
                                        "fragment_placeholder");
                        int placeholderId = context.getResources().getIdentifier(placeholder, "id", context.getPackageName());
                        ((AppCompatActivity) currentActivity).getSupportFragmentManager().beginTransaction()
                                .replace(placeholderId, getMessageListFragment(), "frag_offer_wallet")
                                .addToBackStack(null)
                                .commit();

                        if (showItem) {
                            // The detail presenter is fetched from PresenterManager by its
                            // contract and implementation classes and asked for the promotion,
                            // with the current activity passed along.
                            MessageDetailContract.Presenter mPresenter = PresenterManager.getPresenter(MessageDetailContract.Presenter.class, MessageDetailPresenter.class);
                            mPresenter.onPromotionRequest(currentActivity, campaignId, false);
                        }
                    }
                });

    }
}

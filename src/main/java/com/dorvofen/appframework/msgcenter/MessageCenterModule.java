/*
 * Framework module for the message center. It declares the attribute and message list presenters
 * as required modules, and on framework init maps two deep links on the core router. Each route
 * replaces the configured root container of the current activity with a new message list fragment
 * and may then open one message's detail screen. The module also serves the list fragment for its
 * button type, the settings items, and the list adapter, and reports message taps to analytics.
 * Detail screens are always opened through onShowMessageDetails, which tests can override.
 */
package com.dorvofen.appframework.msgcenter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkApplicationHelper;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.CoreModule;
import com.dorvofen.appframework.core.Router;
import com.dorvofen.appframework.core.analytics.AnalyticsManager;
import com.dorvofen.appframework.core.setting.AbsSettingsItemFragment;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.core.util.ParcelableSparseArray;
import com.dorvofen.appframework.msgcenter.activity.MessageDetailPagerActivity;
import com.dorvofen.appframework.msgcenter.adapter.MessagePreviewRecyclerAdapter;
import com.dorvofen.appframework.msgcenter.fragment.message.MessageListFragment;
import com.dorvofen.appframework.msgcenter.settings.DeviceIDSettingItem;
import com.dorvofen.appframework.msgcenter.settings.FCMTokenSettingItem;
import com.dorvofen.appframework.msgcenter.settings.NotificationsSettingItem;
import com.dorvofen.appframework.msgcenter.settings.SenderIDSettingItem;
import com.dorvofen.appframework.msgcenter.ui.MessageListAdapterContract;
import com.dorvofen.appframework.msgcenter.ui.MessageListContract;
import com.dorvofen.locationmessaging.entities.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MessageCenter module
 */
public class MessageCenterModule extends AbsAppFrameworkModule
        implements AbsAppFrameworkModule.OnButtonListener, MessageListAdapterContract.Presenter {

    /**
     * onDefaultButtonHandler returns the message list fragment only for this button type.
     */
    static final int BUTTON_TYPE_OFFER_WALLET = 0x11;
    public static final String DEEP_LINK_OFFER_WALLET_SHOW = "offerwallet/show";
    public static final String DEEP_LINK_PROMO_SHOW = "offerwallet/promo";
    public static final String PARAM_CAMPAIGN_ID = "campaign_id";
    public static final String PARAM_OFFER_ID = "offer_id";

    @Override
    public void init() {
    }

    @Override
    public List<AbsAppFrameworkModule> onRequiredModules() {
        // New presenter instances are made on each call.
        ArrayList<AbsAppFrameworkModule> required = new ArrayList<AbsAppFrameworkModule>();
        required.add(new AttributeManagementPresenter());
        required.add(new MessageListPresenter());
        return required;
    }

    @Override
    protected void onFrameworkInit() {
        super.onFrameworkInit();

        // The core module must already be registered, because its router is used here.
        final CoreModule coreModuleInstance = (CoreModule) AppFrameworkManager.getInstance().getModule(CoreModule.class);
        coreModuleInstance.getRouter()
                .map(this,
                        "Opens Offer Wallet.",
                        DEEP_LINK_OFFER_WALLET_SHOW,
                        new Router.RouteCallback() {
                            @Override
                            public void run(Context context, String path, ArrayMap<String, String> parameters) {
                                // The current activity must be an AppCompatActivity for the
                                // fragment transaction below.
                                Activity activeActivity = AppFrameworkApplicationHelper.getInstance().getCurrentActivity();

                                // Check if an offer ID was set. If so, start the detail screen for this offer. Otherwise, just go to the
                                // offer wallet list page.
                                boolean showSpecificItem = false;
                                long offerId = 0;
                                if (parameters != null && parameters.containsKey(PARAM_OFFER_ID)) {
                                    String strOfferId = parameters.get(PARAM_OFFER_ID);
                                    try {
                                        // If the value does not parse, offerId stays 0 while
                                        // showSpecificItem still becomes true, so the detail
                                        // screen opens with ID 0.
                                        offerId = Long.parseLong(strOfferId);
                                    } catch (NumberFormatException numberFormatException) {
                                        numberFormatException.printStackTrace();
                                    }
                                    showSpecificItem = true;
                                }

                                LogWrap.d("MessageCenterModule: " + "Received deeplink to open offer wallet: " + offerId + " showItem: " + showSpecificItem);

                                // The container is found by resource name at runtime, default
                                // "fragment_placeholder", so the configured name must match an id
                                // in the app package; getIdentifier returns 0 when it does not.
                                String fragmentId = AppFrameworkManager.getInstance()
                                        .getConfigurationValueAsString("core.fragment_root", "fragment_placeholder");
                                int res = context.getResources().getIdentifier(fragmentId, "id", context.getPackageName());
                                FragmentTransaction ft = ((AppCompatActivity) activeActivity)
                                        .getSupportFragmentManager()
                                        .beginTransaction();
                                ft.replace(res, getMessageListFragment(), "frag_offer_wallet");
                                // Adding to the back stack lets Back return to the screen that was
                                // there before the link.
                                ft.addToBackStack(null);
                                ft.commit();

                                if (showSpecificItem) {
                                    // The detail screen is started after the list transaction is
                                    // committed, with the promo not shown automatically.
                                    onShowMessageDetails(offerId, false);
                                }
                            }
                        });

        coreModuleInstance.getRouter()
                .map(this,
                        "Show Offer Wallet Promo.",
                        DEEP_LINK_PROMO_SHOW,
                        new Router.RouteCallback() {
                            @Override
                            public void run(Context context, String path, ArrayMap<String, String> parameters) {
                                // Works like the offer wallet route, but keyed by campaign_id and
                                // opening the detail with its promo shown.
                                Activity activeActivity = AppFrameworkApplicationHelper.getInstance().getCurrentActivity();

                                // Check if a campaign ID was set. If so, start the detail screen for this campaign with its
                                // promo shown. Otherwise, just go to the offer wallet list page.
                                boolean showSpecificItem = false;
                                long campaignId = 0;
                                if (parameters != null && parameters.containsKey(PARAM_CAMPAIGN_ID)) {
                                    String strCampaignId = parameters.get(PARAM_CAMPAIGN_ID);

                                    try {
                                        // A value that doesn't parse is logged and leaves
                                        // campaignId at 0, and the detail screen still opens.
                                        campaignId = Long.parseLong(strCampaignId);
                                    } catch (NumberFormatException e) {
                                        LogWrap.e(e.getLocalizedMessage());
                                    }

                                    showSpecificItem = true;
                                }

                                LogWrap.d("MessageCenterModule: " + "Received deeplink to open offer promo: " + campaignId + " showItem: " + showSpecificItem);

                                String fragmentId = AppFrameworkManager.getInstance()
                                        .getConfigurationValueAsString("core.fragment_root", "fragment_placeholder");
                                int res = context.getResources().getIdentifier(fragmentId, "id", context.getPackageName());
                                FragmentTransaction ft = ((AppCompatActivity) activeActivity)
                                        .getSupportFragmentManager()
                                        .beginTransaction();
                                ft.replace(res, getMessageListFragment(), "frag_offer_wallet");
                                ft.addToBackStack(null);
                                ft.commit();

                                if (showSpecificItem) {
                                    // Passing true asks the detail screen to show the campaign's
                                    // promo at once.
                                    onShowMessageDetails(campaignId, true);
                                }
                            }
                        });
    }

    @Override
    public Object onDefaultButtonHandler(Context context, int buttonType, String buttonTitle, String actionData, ParcelableSparseArray publicData) {
        // Any other button type yields null.
        if (buttonType == BUTTON_TYPE_OFFER_WALLET) {
            return getMessageListFragment();
        }

        return null;
    }

    @Override
    public List<AbsSettingsItemFragment> getAvailableSettingsOption(Context context) {
        // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
        // remove items.
        return Arrays.asList(new AbsSettingsItemFragment[]{
                new DeviceIDSettingItem(),
                new FCMTokenSettingItem(),
                new SenderIDSettingItem(),
                new NotificationsSettingItem()
        });
    }

    public Fragment getMessageListFragment() {
        // Each call builds a new fragment, so the deep-link routes never reuse a fragment
        // instance.
        return MessageListFragment.newInstance();
    }

    public RecyclerView.Adapter getMessageListAdapter(List<Message> messages,
                                                      MessagePreviewRecyclerAdapter.OnMenuVisibilityChange listener,
                                                      MessageListContract.Presenter presenter,
                                                      RecyclerView parent) {
        return new MessagePreviewRecyclerAdapter(messages, listener, presenter, parent);
    }

    @Override
    public void onMessageDetailsClicked(long campaignId) {
        // Opens the detail screen, then logs a tap event with the ID as text, e.g. ID 42 gives
        // {"Message ID": "42"}.
        onShowMessageDetails(campaignId, false);

        Map<String, String> params = new HashMap<>(1);
        params.put(MessageCenterAnalyticsConfigs.EVENT_ID_MESSAGE_ID, String.valueOf(campaignId));
        AnalyticsManager.getInstance().onEventWithParameters(MessageCenterAnalyticsConfigs.EVENT_MESSAGE_TAP, params);
    }

    /* Overridable methods for testing */

    @VisibleForTesting
    protected void onShowMessageDetails(long id, boolean autoShowPromo) {
        // Kept in one overridable method so tests can stop a real activity from launching.
        MessageDetailPagerActivity.startInstance(id, autoShowPromo);
    }
}

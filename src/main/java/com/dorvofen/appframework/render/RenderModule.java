/*
 * Plugs the rendering layer into the framework: the constructor attaches the content modules that
 * draw page items, init installs the form and page-invalidation service commands, and
 * onFrameworkInit maps the page and settings routes. At runtime the framework calls back through
 * the listener interfaces implemented here. Those callbacks turn button deep-link types into
 * fragments or direct actions, and react to configuration changes, settings taps, service
 * broadcasts, permission results and activity results. Form results reach pending FormManager
 * elements by request code, and the version comparison decides whether a given version is newer
 * than the app's own.
 */
package com.dorvofen.appframework.render;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkApplicationHelper;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.CoreModule;
import com.dorvofen.appframework.core.Router;
import com.dorvofen.appframework.core.auth.AuthCommand;
import com.dorvofen.appframework.core.mobileengagement.PowerUserTrackingModule;
import com.dorvofen.appframework.core.service.AppFrameworkService;
import com.dorvofen.appframework.core.setting.AbsSettingsItemFragment;
import com.dorvofen.appframework.core.setting.SettingsSessionCache;
import com.dorvofen.appframework.core.setting.preferenceitem.AppUUIDPrefItem;
import com.dorvofen.appframework.core.setting.preferenceitem.ClearCachePrefItem;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.core.util.ParcelableSparseArray;
import com.dorvofen.appframework.core.util.VersionComparator;
import com.dorvofen.appframework.core.util.VersionUtil;
import com.dorvofen.appframework.render.activity.LayerPickerActivity;
import com.dorvofen.appframework.render.activity.LobbyActivity;
import com.dorvofen.appframework.render.activity.SettingsActivity;
import com.dorvofen.appframework.render.content.FormChoiceContentModule;
import com.dorvofen.appframework.render.content.FormDatePickerContentModule;
import com.dorvofen.appframework.render.content.FormMediaContentModule;
import com.dorvofen.appframework.render.content.FormTextAreaContentModule;
import com.dorvofen.appframework.render.content.FormTextFieldContentModule;
import com.dorvofen.appframework.render.content.FormTimePickerContentModule;
import com.dorvofen.appframework.render.content.MaaSBannerAdContentModule;
import com.dorvofen.appframework.render.content.MaaSNativeAdContentModule;
import com.dorvofen.appframework.render.content.RenderingButtonContentModule;
import com.dorvofen.appframework.render.content.RenderingCarouselContentModule;
import com.dorvofen.appframework.render.content.RenderingDefaultContentModule;
import com.dorvofen.appframework.render.content.RenderingImageContentModule;
import com.dorvofen.appframework.render.content.RenderingParagraphContentModule;
import com.dorvofen.appframework.render.content.UserLoginContentModule;
import com.dorvofen.appframework.render.form.FormManager;
import com.dorvofen.appframework.render.form.FormManagerProvider;
import com.dorvofen.appframework.render.fragment.CallConfirmDialogFragment;
import com.dorvofen.appframework.render.fragment.ClearCachePromptDialogFragment;
import com.dorvofen.appframework.render.fragment.EULAFragment;
import com.dorvofen.appframework.render.fragment.ForgotPasswordFragment;
import com.dorvofen.appframework.render.fragment.PdfFragment;
import com.dorvofen.appframework.render.fragment.RVDynamicPageFragment;
import com.dorvofen.appframework.render.fragment.SendEmailConfirmationDialogFragment;
import com.dorvofen.appframework.render.fragment.SettingsFragment;
import com.dorvofen.appframework.render.fragment.WebViewFragment;
import com.dorvofen.appframework.render.service.FormCommand;
import com.dorvofen.appframework.render.service.InvalidatePagesCommand;
import com.dorvofen.appframework.render.util.ButtonDeepLinkHelper;
import com.dorvofen.appframework.render.util.LayerPickerActivityBuilder;
import com.dorvofen.appframework.render.util.RenderSharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for the framework render build components.
 */
public class RenderModule extends AbsAppFrameworkModule implements AbsAppFrameworkModule.OnButtonListener, AbsAppFrameworkModule.LobbyActivityProvider, AbsAppFrameworkModule.LayerSwitchActivityProvider, AbsAppFrameworkModule.ServiceBroadcastMessageListener, AbsAppFrameworkModule.OnActivityResultListener, AbsAppFrameworkModule.OnRequestPermissionResultListener, VersionComparator, FormManagerProvider {

    /**
     * Route path mapped in onFrameworkInit; its callback reads the optional page_uuid and
     * layer_uuid query parameters.
     */
    public static final String ROUTE_PAGE = "page/show";
    /**
     * Route path mapped in onFrameworkInit to open SettingsActivity from whichever activity is
     * current.
     */
    public static final String ROUTE_SETTINGS = "settings/show";
    
    
    /**
     * Created by onGetFormManagerInstance on first request and reused afterwards; stays null until
     * then.
     */
    private FormManager mFormManager;
    
    /**
     * Runs at construction, so all fourteen content modules are attached to the CoreModule
     * singleton before init or onFrameworkInit can run on this instance; each new RenderModule
     * attaches a fresh set of module instances.
     */
    public RenderModule() {
        CoreModule.getInstance().attachContentModuleForType(new RenderingDefaultContentModule());
        CoreModule.getInstance().attachContentModuleForType(new RenderingButtonContentModule());
        CoreModule.getInstance().attachContentModuleForType(new RenderingImageContentModule());
        CoreModule.getInstance().attachContentModuleForType(new RenderingParagraphContentModule());
        CoreModule.getInstance().attachContentModuleForType(new FormTextFieldContentModule());
        CoreModule.getInstance().attachContentModuleForType(new FormTextAreaContentModule());
        CoreModule.getInstance().attachContentModuleForType(new FormChoiceContentModule());
        CoreModule.getInstance().attachContentModuleForType(new FormDatePickerContentModule());
        CoreModule.getInstance().attachContentModuleForType(new FormTimePickerContentModule());
        CoreModule.getInstance().attachContentModuleForType(new FormMediaContentModule());
        CoreModule.getInstance().attachContentModuleForType(new MaaSNativeAdContentModule());
        CoreModule.getInstance().attachContentModuleForType(new MaaSBannerAdContentModule());
        CoreModule.getInstance().attachContentModuleForType(new RenderingCarouselContentModule());
        CoreModule.getInstance().attachContentModuleForType(new UserLoginContentModule());
    }
    
    /**
     * Returns a fixed string rather than reading the version from the app package.
     */
    @Override
    public String getVersion() {
        return "888 4.5.6";
    }

    @Override
    public void init() {
        // FormCommand is the command class that the form-submit branch of onDefaultButtonHandler
        // later starts through FormCommand.startSendForm.
        AppFrameworkService.installCommand(new FormCommand());
        AppFrameworkService.installCommand(new InvalidatePagesCommand());
    }

    @Override
    public List<AbsAppFrameworkModule> onRequiredModules() {
        // A new list holding a new PowerUserTrackingModule is built on every call, so callers
        // never share an instance.
        List<AbsAppFrameworkModule> modules = new ArrayList<AbsAppFrameworkModule>();
        
        modules.add(new PowerUserTrackingModule());
        
        return modules;
    }

    /* Configuration rules */
    public static final String CONFIG_HIDE_BACK_BUTTONS = "render.banish_back_button";
    public static final String CONFIG_ENFORCE_ROW_HEIGHTS = "render.enforce_row_heights";
    public static final String CONFIG_SHOW_IMAGE_PLACEHOLDERS = "render.show_image_placeholders";
    public static final String CONFIG_SHOW_UNSUPPORTED_CONTENT = "render.show_unsupported_content";
    public static final String CONFIG_DYNAMIC_PAGE_SELECTED_TINT = "render.page_selected_item_tint";
    public static final String CONFIG_DYNAMIC_PAGE_SELECTED_TINT_BLEND_MODE = "render.page_selected_item_tint_blend_mode";
    public static final String CONFIG_DYNAMIC_PAGE_SELECTED_TINT_ENABLE = "render.page_selected_item_tint_enable";
    public static final String CONFIG_DYNAMIC_PAGE_FOCUS_ENABLE = "render.page_focus_enable";
    public static final String CONFIG_DYNAMIC_CACHE_PDF_EXPIRES_DAY = "render.cache_pdf_expires_day";
    public static final String CONFIG_SHOW_NO_NETWORK_CONNECTION = "render.show_no_network_connection";
    public static final String CONFIG_MAX_IMAGE_UPLOAD_WIDTH = "render.max_image_upload_width";
    public static final String CONFIG_IMAGE_UPLOAD_COMPRESSION = "render.image_upload_compression";
    public static final String CONFIG_ALLOW_PAGES_HIDE_TOOLBAR = "render.allow_pages_to_hide_toolbar";
    public static final String CONFIG_STACK_MENU_PAGES = "render.stack_menu_pages";
    public static final String CONFIG_INTRO_DRAWER = "render.intro_drawer";
    public static final String CONFIG_LOCATION_PERMISSION_PROMPT_LIMIT = "render.permission.location_prompt_limit";
    public static final String CONFIG_LOCATION_PERMISSION_PROMPT_INTERVAL = "render.permission.location_prompt_interval";
    public static final String CONFIG_DRAWER_LOCK_MODE = "render.drawer_lock_mode";
    public static final String CONFIG_DRAWER_LOCK_MODE_NO_ACTIONBAR = "render.drawer_lock_mode_no_actionbar";
    public static final String CONFIG_INTERNAL_SHOW_LOCATION_PROMPT = "render.internal_show_location_prompt";
    
    /**
     * Deep-link type ids compared in the onDefaultButtonHandler switch; Java requires case labels
     * to be distinct, so a new id must not reuse any value listed here.
     */
    public static final int BUTTON_FORGOT_PASSWORD = 86;
    public static final int BUTTON_TYPE_DEEP_LINK = 87;
	public static final int BUTTON_TYPE_EULA = 98;
    public static final int BUTTON_TYPE_PROFILE = 115;
    public static final int BUTTON_TYPE_SETTINGS = 70;
    public static final int BUTTON_TYPE_DYNAMIC_PAGE = 1;
    public static final int BUTTON_TYPE_MESSAGE_BOARD = 16;
    public static final int BUTTON_TYPE_PDF = 14;
    public static final int BUTTON_TYPE_MODAL_WEBVIEW = 62;
    public static final int BUTTON_TYPE_PHONE = 56;
    public static final int BUTTON_TYPE_EMAIL = 61;
    public static final int BUTTON_TYPE_SSO_WEBVIEW = 65;
    public static final int BUTTON_TYPE_LOG_OUT = 48;
    public static final int BUTTON_EXIT_LAYER = 51;
    public static final int BUTTON_TYPE_FORM_SUBMIT = 42;
    public static final int BUTTON_LAYER_PICKER = 73;

    /**
     * Maps a button's deep-link type to what it shows or does. Types that display content return a
     * new fragment. Types that act at once (form submit, layer exit, logout, layer picker, deep
     * link) do their work here and return a plain new Object only to signal that the click was
     * handled. Any other type matches no case and returns null. Arguments arrive in args under
     * fixed integer keys, and most branches cast the values they read to String.
     */
    @Override
    public Object onDefaultButtonHandler(Context context, int deeplinkType, String title, String url, ParcelableSparseArray args) {
        Object result = null;

        switch (deeplinkType) {
            case BUTTON_TYPE_DYNAMIC_PAGE:
                // Dynamic pages are built from the page uuid passed in url, not from args.
                result = RVDynamicPageFragment.getInstance(url, true);
                break;
            case BUTTON_TYPE_PDF:
                // Key 0 holds the PDF path; a non-String value there fails the cast with
                // ClassCastException.
                String pdfPath = (String) args.get(0);

                result = PdfFragment.newInstance(pdfPath);
                break;
            // These three types have no statements of their own and fall through to
            // BUTTON_TYPE_PROFILE, so all four open the same WebViewFragment on args key 0 with
            // the button title.
            case BUTTON_TYPE_MODAL_WEBVIEW:
            case BUTTON_TYPE_SSO_WEBVIEW:
            case BUTTON_TYPE_MESSAGE_BOARD:
                
            case BUTTON_TYPE_PROFILE:
                // String.valueOf turns whatever object sits at key 0 into the page address text,
                // so no cast is needed here.
                result = WebViewFragment.getInstance(String.valueOf(args.get(0)), title);
                break;
            case BUTTON_TYPE_PHONE:
                result = CallConfirmDialogFragment.getInstance((String) args.get(0));
                break;
            case BUTTON_TYPE_EMAIL:
                // Keys 0, 1 and 2 carry the recipient, subject and body, passed in that order to
                // the confirmation dialog.
                String address = (String) args.get(0);
                String subjectLine = (String) args.get(1);
                String bodyText = (String) args.get(2);

                result = SendEmailConfirmationDialogFragment.getInstance(address, subjectLine, bodyText);
                break;
            case BUTTON_TYPE_FORM_SUBMIT:
                // The form uuid sits under key 500 and the layer uuid under key 0; both go to
                // FormCommand.startSendForm along with the caller's context.
                String uuid = (String) args.get(500);
                String layerUuid = (String) args.get(0);
                
                FormCommand.startSendForm(context, uuid, layerUuid);
                // A non-null marker tells the caller the click was handled even though no fragment
                // is returned.
                result = new Object();
                break;
            case BUTTON_EXIT_LAYER:
                // Exiting a layer opens the picker with no layer list and with persist turned on.
                LayerPickerActivityBuilder layerPickerActivityBuilder = new LayerPickerActivityBuilder();
                layerPickerActivityBuilder.persist(true);
                layerPickerActivityBuilder.show(null);
                result = new Object();
                break;
            case BUTTON_TYPE_LOG_OUT:
                // Logout is started with the application context instead of the context passed in.
                AuthCommand.startLogout(AppFrameworkManager.getInstance().getApplicationContext());
                result = new Object();
                break;
            case BUTTON_TYPE_SETTINGS:
                result = SettingsFragment.newInstance();
                break;
            case BUTTON_LAYER_PICKER:
                // Starts as an empty array, so a missing or empty key 0 still hands the builder a
                // zero-length list; "a,b" splits into two uuids.
                String[] layers = new String[0];

                String layerUuids = (String) args.get(0);
                if (!TextUtils.isEmpty(layerUuids)) {
                    layers = layerUuids.split(",");
                }
                
                String persist = (String) args.get(1);
                String showTopLevel = (String) args.get(2);
                String hintText = (String) args.get(3);


                // Both flags stay false unless their text is "1" or "true" in any letter case:
                // "TRUE" gives true, while "yes", "0" or a missing key give false.
                boolean persistLayer = false;
                boolean showTopLevelLayers = false;
                
                if (persist != null) {
                    if (persist.equalsIgnoreCase("1") || persist.equalsIgnoreCase("true")) {
                        persistLayer = true;
                    }
                }
                
                if (showTopLevel != null) {
                    if (showTopLevel.equalsIgnoreCase("1") || showTopLevel.equalsIgnoreCase("true")) {
                        showTopLevelLayers = true;
                    }
                
                }
                
                LayerPickerActivityBuilder builder = new LayerPickerActivityBuilder(layers);
                builder.title(title);
                builder.persist(persistLayer);
                builder.showTopLevel(showTopLevelLayers);
                builder.searchHint(hintText);

                builder.show(null);

                result = new Object();
                break;
            case BUTTON_TYPE_EULA:
            	result = EULAFragment.getInstance(false, title);
            	break;
            case BUTTON_FORGOT_PASSWORD:
                result = ForgotPasswordFragment.getInstance();
                break;
            case BUTTON_TYPE_DEEP_LINK:
                // Key 0 holds the action string and key 1 its extras, both handed unchanged to
                // ButtonDeepLinkHelper with the caller's context.
                String actionString = (String) args.get(0);
                String extras = (String) args.get(1);
                ButtonDeepLinkHelper helper = new ButtonDeepLinkHelper();
                helper.processDeepLinkButton(context, actionString, extras);
                result = new Object();
                break;
        }

        // A null result means no case matched the given type.
        return result;
    }

	/**
	 * This will add any routes that are required to the {@link Router}.
	 */
	@Override
	protected void onFrameworkInit() {
		// The base implementation runs first, then two routes are mapped, each passing this
		// module, a description and a callback.
		super.onFrameworkInit();
		// The settings route is mapped through this looked-up CoreModule, while the page route
		// uses CoreModule.getInstance().
		final CoreModule coreModuleInstance = (CoreModule)
				AppFrameworkManager.getInstance().getModule(CoreModule.class);
		
		CoreModule.getInstance().getRouter().map(this, "Provides a route to any dynamic page.  Must specify page uuid with 'page_uuid=' or 'layer_uuid'.", ROUTE_PAGE, new Router.RouteCallback() {
			@Override
			public void run(Context context, String route, ArrayMap<String, String> parameters) {
				// The current activity is cast to AppCompatActivity further down, so this route
				// needs a current activity of that type.
				Activity activity = AppFrameworkApplicationHelper.getInstance().getCurrentActivity();
				// The fragment container is found by name: config key core.fragment_root,
				// defaulting to "fragment_placeholder", is resolved to an id in the app package;
				// getIdentifier returns 0 when no such id exists.
				String rootView = AppFrameworkManager.getInstance().getConfigurationValueAsString("core.fragment_root", "fragment_placeholder");
				int placeholderResId = context.getResources().getIdentifier(rootView, "id", context.getPackageName());
				
				// A layer_uuid that differs from the current layer switches layers first: it
				// becomes the current layer and the layer picker is launched for it with this
				// route committed. A uuid equal to the current one skips this step.
				if (parameters != null && parameters.get("layer_uuid") != null) {
					String layerUuid = parameters.get("layer_uuid");
					if (!layerUuid.equals(AppFrameworkManager.getInstance().getCurrentLayerUUID())) {
						AppFrameworkManager.getInstance().setCurrentLayerUUID(layerUuid);
						LayerPickerActivityBuilder builder = new LayerPickerActivityBuilder(layerUuid);
						builder.commitRoute(route);
						builder.show(null);
					}
				}
				
				// The page step runs independently of the layer step. With page_uuid present, the
				// page fragment replaces the container content under tag frag_page and is added to
				// the back stack, so Back returns to the previous content. Without page_uuid the
				// error below is logged, including when only layer_uuid was given.
				if (parameters != null && parameters.get("page_uuid") != null) {
					String uuid = parameters.get("page_uuid");
					
					((AppCompatActivity)activity).getSupportFragmentManager().beginTransaction()
							.replace(placeholderResId, RVDynamicPageFragment.getInstance(uuid), "frag_page")
							.addToBackStack(null)
							.commit();
				} else {
					LogWrap.e("Need to provide a uuid query parameter with route.");
				}
			}
		});
		
		coreModuleInstance.getRouter().map(this, "Opens settings.", ROUTE_SETTINGS, new Router.RouteCallback() {

			@Override
			public void run(Context context, String route, ArrayMap<String, String> parameters) {
				// Launches SettingsActivity from the current activity; the route parameters are
				// not read.
				Activity currentActivity = AppFrameworkApplicationHelper.getInstance().getCurrentActivity();
				Intent intent = new Intent(currentActivity, SettingsActivity.class);
				currentActivity.startActivity(intent);
			}
		});
	}

	/**
	 * Resets EULA acceptance when core.application_uuid differs between the old and new
	 * configuration; returns early when either map is null.
	 */
	@Override
    public void onConfigurationChanged(Context context, ArrayMap<String, String> oldValues, ArrayMap<String, String> updatedValues) {
		if (oldValues == null || updatedValues == null) {
			return;
		}
		
		boolean logout = false;
		
		// TextUtils.equals treats two nulls as equal: "A" to "B" or null to "A" resets the EULA,
		// while null to null or "A" to "A" does not.
		if (!TextUtils.equals(oldValues.get("core.application_uuid"), updatedValues.get("core.application_uuid"))) {
			logout = true;
		}
		
		if (logout) {
			// A different application requires the EULA to be accepted again
			AppFrameworkManager.getInstance().setEULAAccepted(false);
		}

    }

    @Override
    public void deleteAppSpecificCache(Context context) {
        // Base cache cleanup runs first, then the render module's own named shared-preference
        // files are deleted through SettingsSessionCache.
        super.deleteAppSpecificCache(context);

        String[] prefs = RenderSharedPreferences.getCustomSharedPreferences();

        SettingsSessionCache.getInstance().deleteCustomSharedPrefs(context, prefs);
    }

    @Override
    public void onRegisterModuleConfiguration() {
        // Registers each of the twenty CONFIG_ keys declared above, in declaration order.
        addConfigurationKey(CONFIG_HIDE_BACK_BUTTONS);
        addConfigurationKey(CONFIG_ENFORCE_ROW_HEIGHTS);
        addConfigurationKey(CONFIG_SHOW_IMAGE_PLACEHOLDERS);
        addConfigurationKey(CONFIG_SHOW_UNSUPPORTED_CONTENT);
        addConfigurationKey(CONFIG_DYNAMIC_PAGE_SELECTED_TINT);
        addConfigurationKey(CONFIG_DYNAMIC_PAGE_SELECTED_TINT_BLEND_MODE);
        addConfigurationKey(CONFIG_DYNAMIC_PAGE_SELECTED_TINT_ENABLE);
        addConfigurationKey(CONFIG_DYNAMIC_PAGE_FOCUS_ENABLE);
        addConfigurationKey(CONFIG_DYNAMIC_CACHE_PDF_EXPIRES_DAY);
        addConfigurationKey(CONFIG_SHOW_NO_NETWORK_CONNECTION);
        addConfigurationKey(CONFIG_MAX_IMAGE_UPLOAD_WIDTH);
        addConfigurationKey(CONFIG_IMAGE_UPLOAD_COMPRESSION);
        addConfigurationKey(CONFIG_ALLOW_PAGES_HIDE_TOOLBAR);
        addConfigurationKey(CONFIG_STACK_MENU_PAGES);
        addConfigurationKey(CONFIG_INTRO_DRAWER);
        addConfigurationKey(CONFIG_LOCATION_PERMISSION_PROMPT_LIMIT);
        addConfigurationKey(CONFIG_LOCATION_PERMISSION_PROMPT_INTERVAL);
        addConfigurationKey(CONFIG_DRAWER_LOCK_MODE);
        addConfigurationKey(CONFIG_DRAWER_LOCK_MODE_NO_ACTIONBAR);
        addConfigurationKey(CONFIG_INTERNAL_SHOW_LOCATION_PROMPT);
        // *DO NOT ADD HERE*  Add the config key to the list above in the correct hierarchy.
    }
	
	/* Preference Handling */
    @Override
    public boolean onSettingsItemSelected(AbsSettingsItemFragment preferenceItemFragment) {
        // Starts true, so a null item or one without a tag is reported as consumed after the
        // warning. Only the clear-cache item keeps true; the app-uuid item and every other tag
        // return false.
        boolean consumed = true;

        if (preferenceItemFragment == null || preferenceItemFragment.getFragmentTag() == null) {
            LogWrap.w("This should never happen.");
        } else {
            String tag = preferenceItemFragment.getFragmentTag();

            // Clearing the cache first asks for confirmation in a dialog shown on the item's
            // activity fragment manager under the tag "Clear Cache".
            if (tag.equals(ClearCachePrefItem.TAG)) {

                ClearCachePromptDialogFragment dialogFragment = ClearCachePromptDialogFragment
                        .newInstance();

                dialogFragment.show(preferenceItemFragment.getActivity().getSupportFragmentManager(),
                        "Clear Cache");
            } else if (tag.equals(AppUUIDPrefItem.TAG)) {
                // The cast is reached only when the tag matches AppUUIDPrefItem.TAG; which toast
                // appears depends on areYouDeveloper().
                AppUUIDPrefItem preferenceItem = (AppUUIDPrefItem) preferenceItemFragment;
                if (preferenceItem.areYouDeveloper()) {
                    String developerModeEnabled = preferenceItemFragment.getContext().getString(
                            R.string.appframe__core__settings_you_already_developer);
                    Toast.makeText(preferenceItemFragment.getContext(), developerModeEnabled, Toast.LENGTH_SHORT).show();
                } else {
                    String developerModeActivateMessage = preferenceItemFragment.getContext().getString(
                            R.string.appframe__core__settings_you_are_now_developer);
                    Toast.makeText(preferenceItemFragment.getContext(), developerModeActivateMessage, Toast.LENGTH_SHORT).show();
                }
                // The app-uuid item shows its toast but still returns false, leaving the selection
                // unconsumed.
                consumed = false;
            } else {
                consumed = false;
            }
        }
        return consumed;
    }


    @Override
    public boolean onAFRequestPermissionResult(int requestCode, String permissions[], int[] grantResults) {

        // Reports every permission result as handled without reading the request code, permissions
        // or grant results.
        return true;
    }

    @Override
    public Class<? extends AppCompatActivity> getLobbyActivityClass() {
        return LobbyActivity.class;
    }

    @Override
    public Class<? extends AppCompatActivity> getLayerSwitchActivityClass() {
        return LayerPickerActivity.class;
    }


    @Override
    public boolean isVersionHigherThanCurrentVersion(Context context, String version) {
        // Starts at 0, so an empty or unparsable version leaves the result false for any
        // non-negative app version code.
        int versionCode = 0;

        if (!TextUtils.isEmpty(version)) {
            try {
                versionCode = Integer.parseInt(version);
            } catch (NumberFormatException e) {
                try {
                    // A dotted version falls back to the part after the last dot: "1.2.37" gives
                    // 37. Without a dot, lastIndexOf returns -1, substring(0) is the whole string,
                    // and this parse fails again, leaving 0.
                    versionCode = Integer.parseInt(version.substring(version.lastIndexOf(".") + 1));
                } catch (NumberFormatException e1) {
                    LogWrap.e("Unable to determine force update version.");
                }
            }
        }

        // The app version code comes back from VersionUtil as text and must be a plain integer;
        // parseInt throws NumberFormatException otherwise.
        int myVersion = Integer.parseInt(VersionUtil.getAppVersionCode(context));

        // True only when the given version is strictly greater: app code 40 against "1.2.41" gives
        // true, while "1.2.40" or "39" gives false.
        return !(myVersion >= versionCode);
    }

    @Override
    public boolean onServiceMessageBroadcasted(Bundle data) {
        // State and extras come from the broadcast bundle; a null state matches no branch, because
        // equalsIgnoreCase on a literal returns false for null.
        String mState = data.getString("service_state");
        Bundle mArgs = data.getBundle("service_extras");
        boolean result = false;
        
        // Both feedback results are toasted with the message from the extras (null text when
        // extras are absent) and reported as consumed by returning true.
        if ("feedback_finished".equalsIgnoreCase(mState)) {
            Toast.makeText(AppFrameworkApplicationHelper.getInstance().getCurrentActivity(), (mArgs != null) ? mArgs.getString("message") : null, Toast.LENGTH_SHORT).show();
            result = true;
        } else if ("feedback_failed".equalsIgnoreCase(mState)) {
            Toast.makeText(AppFrameworkApplicationHelper.getInstance().getCurrentActivity(), (mArgs != null) ? mArgs.getString("message") : null, Toast.LENGTH_SHORT).show();
            result = true;
        } else if ("auth_logged_out".equalsIgnoreCase(mState)) {
            // The logout broadcast shows a toast and reopens the layer picker for the current
            // layer (all layers when none is current), with persist on. It still returns false, so
            // other listeners see it as well.
            Toast.makeText(AppFrameworkApplicationHelper.getInstance().getCurrentActivity(), AppFrameworkManager.getInstance().getApplicationContext().getResources().getString(R.string.appframe__render__userlogin_logout), Toast.LENGTH_SHORT).show();
            
            String layerUUID = AppFrameworkManager.getInstance().getCurrentLayerUUID();
            LayerPickerActivityBuilder builder = layerUUID != null ? new LayerPickerActivityBuilder(layerUUID) : new LayerPickerActivityBuilder();
            builder.persist(true);
            builder.show(null);
        }

        return result;
    }

    @Override
    public boolean onAFActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed results are ignored and left unconsumed.
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }

        // The request code is looked up through FormManager.getInstance() rather than the
        // mFormManager field; a matching pending element receives the result Intent. The method
        // returns false either way, leaving the result unconsumed.
        FormManager.PendingFormElement pendingFormElement = FormManager.getInstance().getPending(requestCode);
        if (pendingFormElement != null) {
            pendingFormElement.onPendingAction(data);
        }
        return false;
    }

    @Override
    public FormManager onGetFormManagerInstance() {
        // Created on the first call; every later call returns the same instance.
        if (mFormManager == null) {
            mFormManager = new FormManager();
        }
        return mFormManager;
    }
}

/*
 * Wires events into the app framework: init registers the events table module with the shared
 * provider and the download command with the service, then maps two router routes. Both routes
 * first compare the route's layer_uuid with the current layer; on a mismatch they switch the
 * current layer and open a layer picker for the uri. Otherwise the list route swaps
 * EventsListFragment into the root container and the item route opens the details screen. Opening
 * an item from the route and from a list click both go through the onShowEventItem hook, so
 * overriding it changes both.
 */
package com.obmevio.gundealio.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.obmevio.gundealio.command.GDEventsDownloadCommand;
import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkApplicationHelper;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.CoreModule;
import com.dorvofen.appframework.core.Router;
import com.dorvofen.appframework.core.provider.CoreProvider;
import com.dorvofen.appframework.core.service.AppFrameworkService;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.core.util.ParcelableSparseArray;
import com.dorvofen.appframework.events.activity.EventsDetailsActivity;
import com.dorvofen.appframework.events.adapter.EventsCursorAdapter;
import com.dorvofen.appframework.events.EventsModule;
import com.dorvofen.appframework.events.fragment.EventsListFragment;
import com.dorvofen.appframework.render.util.LayerPickerActivityBuilder;

/**
 * The appframework module for events.
 */
public class GDEventsModule extends EventsModule {

	/**
	 * Button type that onDefaultButtonHandler answers with the events list fragment; any other
	 * type yields null.
	 */
	public static final int BUTTON_TYPE_EVENTS = 30;

	/**
	 * Router paths mapped in init; the item route reads event_id and, like the list route, an
	 * optional layer_uuid query parameter.
	 */
	public static final String ROUTE_EVENTS = "events_list/show";
	public static final String ROUTE_EVENTS_ITEM = "events_item/show";

	public static final String CONFIG_MAP_ACTIVITY = "events.map_activity";

	@Override
	public void init() {
		// The routes below only map callbacks; their bodies run later, when a matching uri is
		// dispatched.
		CoreProvider.addTableModule(new GDEventsTableModule());
		AppFrameworkService.installCommand(new GDEventsDownloadCommand());

		CoreModule.getInstance().getRouter().map(this,
				"Opens events list.",
				ROUTE_EVENTS, new Router.RouteCallback() {

					@Override
					public void run(Context context, String uri, ArrayMap<String, String> queryParameters) {
						// A missing or null layer_uuid leaves this null.
						String layerUuid = null;
						if (queryParameters != null && queryParameters.get("layer_uuid") != null) {
							layerUuid = queryParameters.get("layer_uuid");
						}
						String currentLayerUuid = AppFrameworkManager.getInstance().getCurrentLayerUUID();
						// TextUtils.equals treats two nulls as equal, so a uri without layer_uuid
						// reaches the fragment branch only while no layer is current; with layer A
						// current and no parameter, the layer is reset to null and the picker is
						// shown.
						if (!TextUtils.equals(currentLayerUuid, layerUuid)) {
							AppFrameworkManager.getInstance().setCurrentLayerUUID(layerUuid);
							LayerPickerActivityBuilder builder = new LayerPickerActivityBuilder(layerUuid);
							builder.commitRoute(uri);
							builder.show(null);
						} else {
							// The current activity must be an AppCompatActivity, since it is cast
							// to one for its fragment manager. The container id comes from the
							// core.fragment_root setting, defaulting to the name
							// fragment_placeholder, and is resolved as an id resource in the app
							// package; addToBackStack lets Back return to the previous fragment.
							Activity anchor = AppFrameworkApplicationHelper.getInstance().getCurrentActivity();
							String placeholder = AppFrameworkManager.getInstance()
									.getConfigurationValueAsString("core.fragment_root", "fragment_placeholder");
							int placeholderId = context.getResources().getIdentifier(placeholder, "id", context.getPackageName());
							((AppCompatActivity) anchor).getSupportFragmentManager().beginTransaction()
									.replace(placeholderId, EventsListFragment.getInstance(), "frag_events")
									.addToBackStack(null)
									.commit();
						}
					}

				});
		CoreModule.getInstance().getRouter().map(this,
				"Opens a specific events item.  Must provide event_id=.",
				ROUTE_EVENTS_ITEM, new Router.RouteCallback() {

					@Override
					public void run(Context context, String uri, ArrayMap<String, String> queryParameters) {
						Activity currentActivity = AppFrameworkApplicationHelper.getInstance().getCurrentActivity();
						String layerUuid = null;
						if (queryParameters != null && queryParameters.get("layer_uuid") != null) {
							layerUuid = queryParameters.get("layer_uuid");
						}
						String eventId = null;
						if (queryParameters != null && queryParameters.get("event_id") != null) {
							eventId = queryParameters.get("event_id");
						}

						String currentLayerUuid = AppFrameworkManager.getInstance().getCurrentLayerUUID();
						// The layer check runs before event_id is looked at, so on a layer switch
						// the event is not opened here and a missing event_id is not logged.
						if (!TextUtils.equals(currentLayerUuid, layerUuid)) {
							AppFrameworkManager.getInstance().setCurrentLayerUUID(layerUuid);
							LayerPickerActivityBuilder builder = new LayerPickerActivityBuilder(layerUuid);
							builder.commitRoute(uri);
							builder.show(null);
						} else if (!TextUtils.isEmpty(eventId)) {
							onShowEventItem(currentActivity, eventId);
						} else {
							LogWrap.e("Need to provide a event_id parameter with route.");
						}
					}

				});
	}

	/**
	 * Hook shared by the item route and onEventsListItemClick; the default starts
	 * EventsDetailsActivity for the id and returns what that call returns.
	 */
	protected Intent onShowEventItem(Activity currentActivity, String eventId) {
		return EventsDetailsActivity.startActivity(currentActivity, eventId);
	}

	/**
	 * Override to handle the opening of the Events List from the viewer.
	 */
	@Override
	public Object onDefaultButtonHandler(Context context, int buttonType, String buttonTitle, String linkUUID,
			ParcelableSparseArray buttonArgs) {
		// Only BUTTON_TYPE_EVENTS is handled; the title, link id and button arguments are not
		// read.
		switch (buttonType) {
			case BUTTON_TYPE_EVENTS:
				return EventsListFragment.getInstance();
		}
		return null;
	}

	@Override
	public String getVersion() {
		return "148 2.1";
	}

	/**
	 * Override and register for additional configuration keys.
	 */
	@Override
	public void onRegisterModuleConfiguration() {
		addConfigurationKey(CONFIG_MAP_ACTIVITY);
	}

	/**
	 * Override to provide your own EventsCursorAdapter.
	 */
	public CursorAdapter onGetEventListAdapter(Context context, Cursor cursor) {
		return new EventsCursorAdapter(context, cursor);
	}

	/**
	 * Override this method to handle when an item is clicked from EventsListFragment.
	 * Default behavior is to launch EventsDetailsActivity with the specified eventsItemId.
	 * @param activity The activity the event was launched from.
	 * @param eventsItemId EventsItemId.
	 */
	public void onEventsListItemClick(Activity activity, String eventsItemId) {
		onShowEventItem(activity, eventsItemId);
	}

}

package com.dorvofen.appframework.events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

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
import com.dorvofen.appframework.events.command.EventsDownloadCommand;
import com.dorvofen.appframework.events.fragment.EventsListFragment;
import com.dorvofen.appframework.events.provider.EventsTableModule;
import com.dorvofen.appframework.render.util.LayerPickerActivityBuilder;

/**
 * Modular component for the Events button type
 *
 */
public class EventsModule extends AbsAppFrameworkModule implements AbsAppFrameworkModule.OnButtonListener {

    /**
     * Builtin button type for displaying the events sub-tree.
     */
    public static final int BUTTON_TYPE_EVENTS = 30;

    public static final String ROUTE_EVENTS = "events_list/show";
    public static final String ROUTE_EVENTS_ITEM = "events_item/show";

    /**
     * Defines the configuration key that points to the Activity class of the
     * events map.
     */
    public static final String CONFIG_MAP_ACTIVITY = "events.map_activity";

    @Override
    public void init() {

        // Register the events database tables
        CoreProvider.addTableModule(new EventsTableModule());

        // Install the events download command
        AppFrameworkService.installCommand(new EventsDownloadCommand());


        // Register routes related to this module
        CoreModule.getInstance().getRouter().map(this, "Opens events list.", ROUTE_EVENTS, new Router.RouteCallback() {
            @Override
            public void run(Context context, String routePath, ArrayMap<String, String> parameters) {
                // Without a "layer_uuid" parameter the target layer is null, which counts as
                // different from any non-null current layer.
                String newLayerUUID = null;
                if(parameters != null && parameters.get("layer_uuid") != null) {
                    newLayerUUID = parameters.get("layer_uuid");
                }

                String currentLayerUUID = AppFrameworkManager.getInstance().getCurrentLayerUUID();

                // Is the layer UUID equivalent to the current layer UUID?
                if(!TextUtils.equals(currentLayerUUID, newLayerUUID)) {

                    // No, it's different. Let's explicitly set the current layerID and navigate
                    // the user to the selected layer.
                    AppFrameworkManager.getInstance().setCurrentLayerUUID(newLayerUUID);

                    // This intent will handle the Layer in the Intent for routing to the desired layer
                    LayerPickerActivityBuilder builder = new LayerPickerActivityBuilder(newLayerUUID);
                    builder.commitRoute(routePath);
                    builder.show(null);
                } else {
                    Activity activity = AppFrameworkApplicationHelper.getInstance().getCurrentActivity();
                    
                    // The fragment container id is looked up by name from configuration;
                    // "fragment_placeholder" is the default.
                    String fragmentRootResName = AppFrameworkManager.getInstance().getConfigurationValueAsString("core.fragment_root", "fragment_placeholder");
                    int fragmentRootId = context.getResources().getIdentifier(fragmentRootResName, "id", context.getPackageName());
                    ((AppCompatActivity)activity).getSupportFragmentManager().beginTransaction().replace(fragmentRootId, EventsListFragment.getInstance(), "frag_events").addToBackStack(null).commit();
                }

            }
        });

        // Register routes related to this module
        CoreModule.getInstance().getRouter().map(this, "Opens a specific events item.  Must provide event_id=.", ROUTE_EVENTS_ITEM, new Router.RouteCallback() {
            @Override
            public void run(Context context, String routePath, ArrayMap<String, String> parameters) {
                // The activity is fetched before the layer check but only used when the layer is
                // unchanged.
                Activity activity = AppFrameworkApplicationHelper.getInstance().getCurrentActivity();

                String newLayerUUID = null;
                if(parameters != null && parameters.get("layer_uuid") != null) {
                    newLayerUUID = parameters.get("layer_uuid");
                }

                String eventId = null;
                if(parameters != null && parameters.get("event_id") != null) {
                    eventId = parameters.get("event_id");
                }

                String currentLayerUUID = AppFrameworkManager.getInstance().getCurrentLayerUUID();

                // Is the layer UUID equivalent to the current layer UUID?
                if(!TextUtils.equals(currentLayerUUID, newLayerUUID)) {

                    // No, it's different. Let's explicitly set the current layerID and navigate
                    // the user to the selected layer.
                    AppFrameworkManager.getInstance().setCurrentLayerUUID(newLayerUUID);

                    // This intent will handle the Layer in the Intent for routing to the desired layer
                    LayerPickerActivityBuilder builder = new LayerPickerActivityBuilder(newLayerUUID);
                    builder.commitRoute(routePath);
                    builder.show(null);
                } else {
                    // A missing or empty "event_id" only logs an error; nothing is opened.
                    if(!TextUtils.isEmpty(eventId)) {
                        onShowEventItem(activity, eventId);
                    } else {
                        LogWrap.e("Need to provide a event_id parameter with route.");
                    }
                }

            }
        });
    }

    /**
     * Modules can override this method in order to define your own event handler for 
     * when an events item is selected. This convenient method provides sufficient context
     * to easily launch a router callback or the "detail" Activity.
     * 
     * @param context The currently running Activity
     * 
     * @param eventItemId A unique ID of the user-selected events item.
     * 
     * @return The intent that will be launched.
     */
    protected Intent onShowEventItem(Activity context, String eventItemId) {
        return EventsDetailsActivity.startActivity(context, eventItemId);
    }

    @Override
    public Object onDefaultButtonHandler(Context context, int buttonType, String buttonTitle, String linkUUID, ParcelableSparseArray buttonArgs) {
        Object ctlFrag = null;

        // Button types other than BUTTON_TYPE_EVENTS return null.
        switch(buttonType) {
        case BUTTON_TYPE_EVENTS:
            ctlFrag = EventsListFragment.getInstance();
            break;
        }

        return ctlFrag;
    }

    @Override
    public String getVersion() {
        return "888 4.5.6";
    }


    /**
     * \internal
     */
    @Override
    public void onRegisterModuleConfiguration() {

        addConfigurationKey(CONFIG_MAP_ACTIVITY);
    }

    /**
     * Provide a custom list adapter for the list displayed in the {@link com.dorvofen.appframework.events.fragment.EventsListFragment}. 
     * 
     * <p>If you create a custom view adapter, do ensure the source event layout adapter has the following field IDs:
     * <ul>
     * <li> {@link R.id.appframe__events__event_name}
     * <li> {@link R.id.appframe__events__event_time}
     * <li> {@link R.id.appframe__events__event_location}
     * </ul>
     * 
     * <p>Failure to do so will crash the view adapter.</p>
     * 
     * @param context The context of the currently shown activity.
     * 
     * @param data A cursor whose records, represent all the events data. 
     * 
     * @return The customized view adapter.
     */
    public CursorAdapter onGetEventListAdapter(Context context, Cursor data) {
        return new EventsCursorAdapter(context, data);
    }

    /**
     * Provides a custom event to handle when an event item is clicked from the list in
     * {@link EventsListFragment}. 
     * 
     * @param context The context of the currently shown activity.
     * @param eventId Unique ID of the event
     */
    public void onEventsListItemClick(Activity context, String eventId) {
        // The returned intent is dropped; a subclass that overrides onShowEventItem changes this
        // click too.
        onShowEventItem(context, eventId);
    }
}

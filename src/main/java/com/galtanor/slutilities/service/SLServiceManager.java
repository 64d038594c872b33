package com.galtanor.slutilities.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.geomessenger.GeoMessengerErrorType;
import com.galtanor.slutilities.geomessenger.SLGeoMessengerBroadcastReceiver;
import com.galtanor.slutilities.geomessenger.interfaces.SLGeoMessenger;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton helper that starts, stops and binds to the {@link SLIndoorLocationService}
 * and registers broadcast receivers for its notifications.
 */

public class SLServiceManager {
    private static SLServiceManager instance = null;
    private Context context;
    private SLIndoorLocationService locationService;
    /**
     * The value is false while a bind is pending and true once didBindToService was delivered to
     * that consumer.
     */
    private Map<SLConsumer, Boolean> consumers = new HashMap<>();
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // This is called when the connection with the service has been
            // established, getService returns the SLIndoorLocationService instance.
            SLIndoorLocationService.LocalBinder binder = (SLIndoorLocationService.LocalBinder) service;
            locationService = binder.getService();
            // Only pending consumers are notified, so each consumer gets didBindToService once
            // even if the connection is re-established.
            for (SLConsumer c : consumers.keySet()) {
                if (consumers.get(c) == false) {
                    consumers.put(c, true);
                    c.didBindToService();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // The service reference is kept while any consumer is still registered, so calls fail
            // later inside the service rather than with the "must be bound" exception.
            if (consumers.size() == 0) {
                locationService = null;
            }
        }
    };

    protected SLServiceManager(Context context) {
        this.context = context;
    }

    public static SLServiceManager getInstance(Context context) {
        // Lazy and unsynchronized; the application context is kept so no activity is held by the
        // singleton.
        if (instance == null) {
            instance = new SLServiceManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Add geometry to the geofencing of the bound service.
     *
     * @param geometry Geometry to add
     * @see com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener to receive the geofencing callback
     */
    public void addGeometry(SLGeometry geometry) throws SLIndoorLocationException {
        // locationService is set only after a connection, so this also fails while a bind is still
        // pending.
        if (locationService == null) {
            throw new SLIndoorLocationException("You must be bound to the service to use this function.");
        }
        locationService.getGeofencingManager().addGeometry(geometry);
    }

    /**
     * Add geometries to the geofencing of the bound service.
     *
     * @param geometry Geometries to add
     * @see com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener to receive the geofencing callback
     */
    public void addGeometry(List<SLGeometry> geometry) throws SLIndoorLocationException {
        if (locationService == null) {
            throw new SLIndoorLocationException("You must be bound to the service to use this function.");
        }
        locationService.getGeofencingManager().addGeometry(geometry);
    }

    /**
     * Bind the consumer to the {@link SLIndoorLocationService}.
     *
     * @param consumer SLConsumer, which is notified once the binding is established.
     */
    public void bindService(SLConsumer consumer) throws SLIndoorLocationException {
        if (isBound(consumer)) {
            throw new SLIndoorLocationException("Consumer already bound");
        }
        // Registered as pending before binding so isBound already returns true and a second bind
        // is rejected.
        consumers.put(consumer, false);
        Intent intent = new Intent(consumer.getContext(), SLIndoorLocationService.class);
        // All consumers share one ServiceConnection; the service counts each binding through
        // onBind and onRebind.
        consumer.getContext().bindService(intent, mConnection,
                Context.BIND_AUTO_CREATE);
        // A connection that is already established gives no new callback, so notify directly.
        if (locationService != null) {
            consumers.put(consumer, true);
            consumer.didBindToService();
        }
    }

    /**
     * Removes all stored geometries from the geofencing manager.
     */
    public void clearGeometryList() throws SLIndoorLocationException {
        if (locationService == null) {
            throw new SLIndoorLocationException("You must be bound to the service to use this function.");
        }
        locationService.getGeofencingManager().clearGeometryList();
    }

    /**
     * Gets the GeoMessenger of the bound service.
     *
     * @return SLGeoMessenger GeoMessenger Manager
     * @see SLGeoMessenger
     */
    public SLGeoMessenger getGeoMessenger() throws SLIndoorLocationException {
        if (locationService == null) {
            throw new SLIndoorLocationException(GeoMessengerErrorType.LOCATION_MANAGER_NOT_LOADED.getDescription());
        }
        return locationService.getGeoMessenger();
    }

    /**
     * Returns the location manager of the bound service.
     *
     * @return SLIndoorLocationManager
     * @see SLIndoorLocationManager
     */
    public SLIndoorLocationManager getLocationManager() throws SLIndoorLocationException {
        // Requires a bound service whose manager exists, which needs a prior start call.
        if (!isLocationManagerAvailable()) {
            throw new SLIndoorLocationException("You must be bound and started navigation to the service to use this function.");
        }
        return locationService.getLocationManager();
    }

    /**
     * Returns whether the consumer is bound or in the process of binding to the Service.
     *
     * @return boolean True, when the consumer is bound or binding. False, when it is not.
     */
    public boolean isBound(SLConsumer consumer) {
        return consumers.containsKey(consumer);
    }

    /**
     * Checks whether a service is bound and its {@link SLIndoorLocationManager} exists.
     *
     * @return True, when the {@link SLIndoorLocationManager} is available, false otherwise.
     * @see SLIndoorLocationManager
     */
    public boolean isLocationManagerAvailable() {
        return locationService != null && locationService.getLocationManager() != null;
    }

    /**
     * Registers the GeoMessenger broadcast receiver for GeoMessenger start, zone and error notifications.
     *
     * @param receiver SLGeoMessengerBroadcastReceiver
     * @see SLGeoMessengerBroadcastReceiver
     */
    public void registerReceiver(SLGeoMessengerBroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SLIndoorLocationService.STARTED_GEOMESSENGER_NOTIFICATION);
        intentFilter.addAction(SLIndoorLocationService.ENTERED_GEOMESSENGER_ZONE_NOTIFICATION);
        intentFilter.addAction(SLIndoorLocationService.LEFT_GEOMESSENGER_ZONE_NOTIFICATION);
        intentFilter.addAction(SLIndoorLocationService.ERROR_GEOMESSENGER_ZONE_NOTIFICATION);
        SLBroadcastManager.getInstance(context).register(receiver, intentFilter);
    }

    /**
     * Registers the broadcast receiver for the location service update and error notifications.
     *
     * @param receiver SLBroadcastReceiver
     * @see SLBroadcastReceiver
     */
    public void registerReceiver(SLBroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SLIndoorLocationService.LOCATION_NOTIFICATION);
        intentFilter.addAction(SLIndoorLocationService.HEADING_NOTIFICATION);
        intentFilter.addAction(SLIndoorLocationService.FINISHED_LOADING_NOTIFICATION);
        intentFilter.addAction(SLIndoorLocationService.ERROR_NOTIFICATION);
        intentFilter.addAction(SLIndoorLocationService.MOTIONTYPE_NOTIFICATION);
        intentFilter.addAction(SLIndoorLocationService.WIFI_NOT_ENABLED_NOTIFICATION);
        intentFilter.addAction(SLIndoorLocationService.BLE_NOT_ENABLED_NOTIFICATION);
        intentFilter.addAction(SLIndoorLocationService.DID_ENTER_GEOMETRY_NOTIFICATION);
        intentFilter.addAction(SLIndoorLocationService.DID_LEAVE_GEOMETRY_NOTIFICATION);
        intentFilter.addAction(SLIndoorLocationService.OUTLINE_READY_NOTIFICATION);
        intentFilter.addAction(SLIndoorLocationService.LOCATION_AVAILABILITY_CHANGED_NOTIFICATION);
        SLBroadcastManager.getInstance(context).register(receiver, intentFilter);
    }

    /**
     * Removes geometry from the geofencing manager.
     *
     * @param geometry Geometry to remove
     * @see #addGeometry(SLGeometry)
     */
    public void removeGeometry(SLGeometry geometry) throws SLIndoorLocationException {
        if (locationService == null) {
            throw new SLIndoorLocationException("You must be bound to the service to use this function.");
        }
        locationService.getGeofencingManager().removeGeometry(geometry);
    }

    /**
     * Removes geometries from the geofencing manager.
     *
     * @param geometry Geometries to remove
     * @see #addGeometry(List)
     */
    public void removeGeometry(List<SLGeometry> geometry) throws SLIndoorLocationException {
        if (locationService == null) {
            throw new SLIndoorLocationException("You must be bound to the service to use this function.");
        }
        locationService.getGeofencingManager().removeGeometry(geometry);
    }

    /**
     * Starts the localization service with automatic start of the navigation.
     *
     * @param mapKey     The units mapkey, which identifies the map you want to work with.
     * @param customerId The customerId, which identifies your customer map in the server environment.
     */
    public void start(String mapKey, String customerId) {
        start(mapKey, customerId, true);
    }

    /**
     * Starts the localization service.
     *
     * @param mapKey     The units mapkey, which identifies the map you want to work with.
     * @param customerId The customerId, which identifies your customer map in the server environment.
     * @param autoStart  Define if navigation should start automatically or if
     *                   {@link SLIndoorLocationManager#startNavigation()} should be called manually
     */
    public void start(String mapKey, String customerId, Boolean autoStart) {
        Intent i = new Intent(context, SLIndoorLocationService.class);
        i.putExtra(SLIndoorLocationService.MAPKEY, mapKey);
        i.putExtra(SLIndoorLocationService.CUSTOMERID, customerId);
        // Passed as a Boolean object; a null would not be read back as true by the service.
        i.putExtra(SLIndoorLocationService.AUTOSTART, autoStart);
        context.startService(i);
    }

    /**
     * Starts the localization service with a mockup location.
     *
     * @param mapKey         The units mapkey, which identifies the map you want to work with.
     * @param customerId     The customerId, which identifies your customer map in the server environment.
     * @param mockupLocation The mockup location to use.
     */
    public void startMockupLocation(String mapKey, String customerId, SLLocationState mockupLocation) {
        Intent i = new Intent(context, SLIndoorLocationService.class);
        i.putExtra(SLIndoorLocationService.MAPKEY, mapKey);
        i.putExtra(SLIndoorLocationService.CUSTOMERID, customerId);
        Bundle bundle = new Bundle();
        // No AUTOSTART extra is put here, so the service defaults to true and starts the mockup.
        bundle.putSerializable(SLIndoorLocationService.MOCKUPLOCATION, mockupLocation);
        i.putExtras(bundle);
        context.startService(i);
    }

    /**
     * Starts the localization service with a list of mockup locations.
     *
     * @param mapKey             The units mapkey, which identifies the map you want to work with.
     * @param customerId         The customerId, which identifies your customer map in the server environment.
     * @param mockupLocationList The mockup locations to use.
     */
    public void startMockupLocation(String mapKey, String customerId, ArrayList<SLLocationState> mockupLocationList) {
        Intent i = new Intent(context, SLIndoorLocationService.class);
        i.putExtra(SLIndoorLocationService.MAPKEY, mapKey);
        i.putExtra(SLIndoorLocationService.CUSTOMERID, customerId);
        Bundle bundle = new Bundle();
        bundle.putSerializable(SLIndoorLocationService.MOCKUPLOCATION_LIST, mockupLocationList);
        i.putExtras(bundle);
        context.startService(i);
    }

    /**
     * Stops the localization service. All consumers must be unbound first.
     */
    public void stop() throws SLIndoorLocationException {
        // Stopping is refused while any consumer, including one still binding, is registered.
        if (consumers.size() != 0) {
            throw new SLIndoorLocationException("The service must be unbound before it is stopped!");
        } else {
            Intent i = new Intent(context, SLIndoorLocationService.class);
            context.stopService(i);
            // Cleared here because a stopped service gives no disconnect callback that would clear
            // it.
            locationService = null;
        }
    }

    /**
     * Unbind from the service
     *
     * @param consumer Consumer that should be unbinded from the service
     */
    public void unbindService(SLConsumer consumer) throws SLIndoorLocationException {
        if (!isBound(consumer)) {
            throw new SLIndoorLocationException("Consumer not bound!");
        }
        // Unbinding a pending consumer is refused so didBindToService is never delivered after its
        // unbind.
        if (consumers.get(consumer) == false) {
            throw new SLIndoorLocationException("Consumer in process of binding!");
        }
        // The consumer is removed after unbinding, so a failing unbind leaves it registered.
        boolean contextShared = false;
        for (SLConsumer c : consumers.keySet()) {
            if (c != consumer && c.getContext() == consumer.getContext()) {
                contextShared = true;
            }
        }
        if (!contextShared) {
            consumer.getContext().unbindService(mConnection);
        }
        consumers.remove(consumer);
        if (consumers.size() == 0) {
            locationService = null;
        }
    }

    /**
     * Unregisters the GeoMessenger broadcast receiver.
     *
     * @param receiver SLGeoMessengerBroadcastReceiver, which you want to unregister.
     * @see SLGeoMessengerBroadcastReceiver
     */
    public void unregisterReceiver(SLGeoMessengerBroadcastReceiver receiver) {
        SLBroadcastManager.getInstance(context).unregister(receiver);
    }

    /**
     * Unregisters the broadcast receiver.
     *
     * @param receiver SLBroadcastReceiver, which you want to unregister.
     * @see SLBroadcastReceiver
     */
    public void unregisterReceiver(SLBroadcastReceiver receiver) {
        SLBroadcastManager.getInstance(context).unregister(receiver);
    }
}

package com.galtanor.slutilities.geomessenger;

import android.content.Context;
import android.os.Handler;

import com.galtanor.obfuscated.GeofenceGeometry;
import com.galtanor.slutilities.geomessenger.interfaces.GeoMessengerListener;
import com.galtanor.slutilities.geomessenger.interfaces.SLGeoMessenger;
import com.galtanor.slutilities.type.SLCoordinate3D;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Geo messenger engine implementation.
 * 
 */
public class GeoMessengerEngine implements SLGeoMessenger {

	/**
	 * Possible states the engine can be.
	 * 
	 */
	public enum MessengerState {
		NOT_STARTED,
		STARTING,
		STARTED,
	}

	// Value handed to the client configuration.
	private final int requestTimeoutMillis = 10000;

	// The context used to check network availability.
	Context context;
	// Fetches the zones from the server.
	private ZonesClient serverClient;
	// List of listener to be informed about events.
	private List<GeoMessengerListener> listeners = new CopyOnWriteArrayList<GeoMessengerListener>();
	// The service queue executor which makes the periodically polling.
	private ScheduledExecutorService executor;
	// The current state of the engine.
	private MessengerState state;
	// The Handler on which listener callbacks are posted.
	private final Handler handler;
	private String apiKey;
	// The current device location.
	private SLCoordinate3D currentLocation;
	// Here are all relevant zones and their associated geometries stored.
	private Map<GeofenceGeometry, GeoMessengerZone> zonesByGeometry = new ConcurrentHashMap<GeofenceGeometry, GeoMessengerZone>();
	// The latest server response.
	private ZonesResponse zonesResponse;

	/**
	 * This is the polling task. It fetches the zones from the server every 5 minutes and updates the
	 * stored zones or their messages.
	 */
	private final Runnable pollTask = new Runnable() {
		@Override
		public void run() {
			// Without a network no fetch is tried and the state stays as it is, so onStarted is
			// not sent until a poll actually succeeds.
			if (!GeoMessengerUtils.isNetworkAvailable(context)) {
				notifyError(GeoMessengerErrorType.MISSING_INTERNET_CONNECTION);
			} else {
				try {
					// On either failure the poll returns early, so the zones stored from the last
					// good response are kept and the state is left unchanged.
					zonesResponse = serverClient.fetchZones();
				} catch (ServerException e) {
					notifyError(GeoMessengerErrorType.FAILED_SERVER_COMMUNICATION);
					return;
				} catch (ConnectionException e) {
					notifyError(GeoMessengerErrorType.FAILED_SERVER_COMMUNICATION);
					return;
				}

				// A zone update swaps in newly built geometry objects. Entered and exited marks
				// set on the old geometries are dropped with them.
				if (zonesResponse.isZonesUpdated()) {
					zonesByGeometry.clear();
					zonesByGeometry.putAll(GeoMessengerUtils.buildZoneMap(zonesResponse.getZones()));
				} else if (zonesResponse.isMessagesUpdated()) {
					for (GeoMessengerZone zone : zonesByGeometry.values()) {
						fillZoneMessages(zone);
					}
				}

				// Only the first successful poll moves STARTING to STARTED and sends onStarted.
				// Later polls leave the state alone and send nothing.
				if (state == GeoMessengerEngine.MessengerState.STARTING) {
					state = GeoMessengerEngine.MessengerState.STARTED;
					notifyStarted();
				}
			}
		}
	};

	/**
	 * Creates a new geo messenger engine object which is not started yet.
	 * 
	 * @param handler
	 *            Required for calling the decoupled listeners.
	 * @param context
	 *            The context used to check network availability.
	 * @param apiKey
	 *            GeoMessenger API key.
	 */
	public GeoMessengerEngine(Handler handler, Context context, String apiKey) {
		this.handler = handler;
		this.context = context;
		this.apiKey = apiKey;
		this.state = MessengerState.NOT_STARTED;
		// Request timeout handed to the client, in milliseconds (10000 ms = 10 s).
		ClientConfig config = new ClientConfig(requestTimeoutMillis);
		serverClient = new ZonesClient(apiKey, config);
	}

	public void addListener(GeoMessengerListener listener) {
		this.listeners.add(listener);
	}

	public void removeListener(GeoMessengerListener listener) {
		this.listeners.remove(listener);
	}

	public void updateLocation(SLCoordinate3D location) {
		this.currentLocation = location;

		// The poll thread may clear or refill this map while this loop runs. The map is a
		// ConcurrentHashMap, so the loop does not throw.
		for (Map.Entry<GeofenceGeometry, GeoMessengerZone> entry : zonesByGeometry.entrySet()) {
			updateZoneState(entry.getKey(), location, entry.getValue());
		}
	}

	/**
	 * Checks if the given location corresponds to an enter or exit event.
	 * @param geometry
	 * @param location
	 * @param zone
	 */
	private void updateZoneState(GeofenceGeometry geometry, SLCoordinate3D location, GeoMessengerZone zone) {
		// Listeners are told before the geometry is marked. The isEntered and isExited checks are
		// what stop repeated events while the location stays on one side.
		if (geometry.isInside(location) && !geometry.isEntered()) {
			notifyEntered(zone);
			geometry.markEntered();
		} else if (geometry.isOutside(location) && !geometry.isExited()) {
			notifyLeft(zone);
			geometry.markExited();
		}
	}

	/**
	 * Notifies all listeners that the given zone was entered.
	 * @param zone
	 */
	private void notifyEntered(final GeoMessengerZone zone) {
		// Callbacks are posted to the handler, so listeners run later on the handler's thread, not
		// on the caller's thread.
		for (final GeoMessengerListener listener : listeners) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					listener.onEntered(zone);
				}
			});
		}
	}

	/**
	 * Notifies all listeners that the given zone was left.
	 */
	private void notifyLeft(final GeoMessengerZone zone) {
		for (final GeoMessengerListener listener : listeners) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					listener.onLeft(zone);
				}
			});
		}
	}

	@Override
	public List<GeoMessengerZone> getCurrentZones() {
		List<GeoMessengerZone> zones = new ArrayList<GeoMessengerZone>();
		// Before the first updateLocation the location is null and an empty list is returned.
		if (currentLocation != null) {
			for (Map.Entry<GeofenceGeometry, GeoMessengerZone> entry : zonesByGeometry.entrySet()) {
				if (entry.getKey().isInside(currentLocation)) {
					zones.add(entry.getValue());
				}
			}
		}
		return zones;
	}

	@Override
	public boolean isStarted() {
		return this.state == MessengerState.STARTED;
	}

	/**
	 * Copies the message list of the matching zone from the latest server response into the given zone.
	 * 
	 * @param zone
	 *            The zone whose messages are replaced.
	 */
	private void fillZoneMessages(GeoMessengerZone zone) {
		// The zone is matched by id. If the response has no matching zone, the zone keeps its old
		// messages.
		for (GeoMessengerZone shallowZone : zonesResponse.getZones()) {
			if (shallowZone.getId().equals(zone.getId())) {
				zone.setGeoMessengerMessageList(shallowZone.getGeoMessengerMessageList());
				break;
			}
		}
	}

	/**
	 * Notifies all listeners about an error.
	 * @param errorType
	 */
	private void notifyError(final GeoMessengerErrorType errorType) {
		for (final GeoMessengerListener listener : listeners) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					listener.onError(errorType);
				}
			});
		}
	}

	/**
	 * Notifies all listeners about the start.
	 */
	private void notifyStarted() {
		for (final GeoMessengerListener listener : listeners) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					listener.onStarted();
				}
			});
		}
	}

	@Override
	public void start() {
		// Calls made while STARTING or STARTED are ignored. A null API key reports an error and
		// leaves the state NOT_STARTED.
		if (state == GeoMessengerEngine.MessengerState.NOT_STARTED) {
			if (this.apiKey == null) {
				notifyError(GeoMessengerErrorType.LOCATION_MANAGER_NOT_LOADED);
				return;
			}
			this.state = MessengerState.STARTING;
			executor = Executors.newScheduledThreadPool(1);
			// The first poll runs at once. Each later poll starts 300000 ms (5 minutes) after the
			// previous one has finished.
			executor.scheduleWithFixedDelay(pollTask, 0, 300000, TimeUnit.MILLISECONDS);
		}
	}

	@Override
	public void stop() {
		// shutdownNow interrupts a running poll. Going back to NOT_STARTED lets start create a new
		// executor, and the stored zones are kept. Without a prior start this does nothing.
		if (executor != null) {
			executor.shutdownNow();
			state = MessengerState.NOT_STARTED;
		}
	}
}

/*
 * Finds a device location for one-shot callers, preferring a recent last known fix and otherwise
 * requesting live updates. Callers register an OnLocationReceivedListener in a shared static list.
 * stopLocationListener hands one location, or null, to every registered listener at once, clears
 * the list and unregisters updates from both the LocationManager and LocationServicesConnector.
 * Each live request also posts its listener on a handler for thirty seconds; if that fires first,
 * the listener removes itself, shuts down updates when it was the last one, and receives null.
 * NoClassDefFoundError from LocationServicesConnector is caught so the platform LocationManager
 * serves as the fallback.
 */
package com.dorvofen.core.internal;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class that decides if the location services are available, if they are
 * then it calls location services, if not it goes to default
 * 
 */
public class LocationConnector {

	private static final String TAG = "LocationConnector";

	private static LocationManager mLocationManager;

	private static List<OnLocationReceivedListener> mListeners;

	private static final int THIRTY_SECONDS = 30000;
	private static final int TWO_MINUTES = 120000;

	/**
	 * Created at class initialization, so it binds to the Looper of the thread that first loads
	 * the class; the timeout runnables run on that thread.
	 */
	private static Handler mTimerHandler = new Handler();

	public static boolean isLocationSignificantlyOlder(Location location) {
		// True when the fix is more than two minutes old. A fix from three minutes ago gives about
		// -180000, which is below -120000.
		return location.getTime() - System.currentTimeMillis() < -TWO_MINUTES;
	}
	
	protected static void addNewListener(OnLocationReceivedListener l) {
		if (l != null) {
			// The list is created on first registration. Duplicates are ignored, so each listener
			// is called at most once per delivery.
			if (mListeners == null) {
				mListeners = new ArrayList<OnLocationReceivedListener>();
			}
			synchronized (mListeners) {
				if (!mListeners.contains(l))
					mListeners.add(l);
			}
		} else {
			throw new IllegalArgumentException(
					"OnLocationReceivedListener cannot be null");
		}
	}
	
	protected static void startListenerTimer(OnLocationReceivedListener l) {
		// After thirty seconds the handler invokes the listener's run(), which acts as a timeout.
		// stopLocationListener cancels it if a location arrives first.
		mTimerHandler.postDelayed(l, THIRTY_SECONDS);
	}

	public static abstract class OnLocationReceivedListener implements Runnable {

		public abstract void onLocationReceived(Location location);

		@Override
		public void run() {
			if (mListeners != null) {
				synchronized (mListeners) {
					mListeners.remove(this);
					if (mListeners.isEmpty()) {
						if (mLocationManager != null && mLocationManagerListener != null) {
							mLocationManager.removeUpdates(mLocationManagerListener);
						}
						try {
							LocationServicesConnector.stopLocationListener();
						} catch (NoClassDefFoundError e) {
						}
					}
				}
			}
			onLocationReceived(null);
		}

	}
	
	public static void getBestLocation(Context c, OnLocationReceivedListener l) {
	    if (c != null) {
	        addNewListener(l);
	        Location location = getLastKnownLocation(c);
	        // A recent cached fix is delivered at once to every registered listener, not only l.
	        // On the other branch getCurrentManagerLocation registers l again, which the duplicate
	        // check ignores.
	        if (location != null) {
	            stopLocationListener(location);
	        } else {
	            getCurrentManagerLocation(c, l);
	        }
	    } else {
	        throw new IllegalArgumentException("Context cannot be null when getting the best location");
	    }
	}

	public static Location getLastKnownLocation(Context c) {
	    if (c != null) {
    		Location location = null;
    		try {
    			location = LocationServicesConnector.getLastKnownServicesLocation();
    		} catch (NoClassDefFoundError e) {
    		}
    		// The platform provider is used when the services connector has no fix or cannot be
    		// loaded.
    		if (location == null) {
    			location = getLastKnownManagerLocation(c);
    		}
    		return location;
	    } else {
	        throw new IllegalArgumentException("Context cannot be null when getting the last known location");
	    }
		
	}

	protected static Location getLastKnownManagerLocation(Context c) {
	    if (c != null) {
    		Location location = null;
    		Criteria criteria = new Criteria();
    		LocationManager manager = (LocationManager) c
    				.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    		// Passing true limits the choice to enabled providers; a null result yields no
    		// location.
    		String provider = manager.getBestProvider(criteria, true);
    		try {
    			location = provider != null ? manager
    					.getLastKnownLocation(provider) : null;
    			if (location != null) {
    				// check to see if it's out of date
    				if (isLocationSignificantlyOlder(location)) {
    					location = null;
    				}
    			}
    		} catch (SecurityException e) {
    			location = null;
    		}
    		return location;
	    } else {
	        throw new IllegalArgumentException("Context cannot be null when getting the last location");
	    }
	}

	public static void getCurrentLocation(Context c,
			OnLocationReceivedListener l) {
	    if (c != null) {
    		try {
    			LocationServicesConnector.getCurrentServicesLocation(l);
    		} catch (NoClassDefFoundError e) {
    			getCurrentManagerLocation(c, l);
    		}
	    } else {
	        throw new IllegalArgumentException("Context cannot be null when getting the current location");
	    }
	}

	public static void getCurrentManagerLocation(Context c,
			OnLocationReceivedListener l) {
		if (c != null) {
			addNewListener(l);
			Criteria criteria = new Criteria();
			mLocationManager = (LocationManager) c
				.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
			String provider = mLocationManager.getBestProvider(criteria, true);
			// With no enabled provider, the passive provider is used, which reports only fixes
			// obtained by other requesters.
			if (provider == null) {
				provider = LocationManager.PASSIVE_PROVIDER;
			}
			try {
				// A minimum time and distance of zero take the first available update;
				// onLocationChanged then stops every listener.
				mLocationManager.requestLocationUpdates(provider, 0, 0f,
						mLocationManagerListener);
				startListenerTimer(l);
			} catch (SecurityException e) {
				// Without permission, every waiting listener receives null at once.
				stopLocationListener(null);
			}
		} else {
			throw new IllegalArgumentException("Context cannot be null when getting the current location");
		}
	}

	/**
	 * Either a new fix or a disabled provider ends the request for all listeners; status changes
	 * and provider enabling are ignored.
	 */
	private static LocationListener mLocationManagerListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			stopLocationListener(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
			stopLocationListener(null);
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	};

	protected static void stopLocationListener(Location location) {
		if (mListeners != null) {
			synchronized (mListeners) {
				// The listeners are copied and the list cleared before any callback runs. A
				// callback that registers a new request therefore lands in the fresh list and is
				// not handed this location.
				List<OnLocationReceivedListener> listeners = new ArrayList<OnLocationReceivedListener>(mListeners);
				mListeners.clear();
				if (mLocationManager != null && mLocationManagerListener != null) {
					mLocationManager.removeUpdates(mLocationManagerListener);
				}
				try {
					LocationServicesConnector.stopLocationListener();
				} catch (NoClassDefFoundError e) {
				}
				for (OnLocationReceivedListener listener : listeners) {
					// Cancels each listener's pending timeout so it is not called again with null.
					mTimerHandler.removeCallbacks(listener);
					listener.onLocationReceived(location);
				}
			}
		}
	}
	
}

/*
 * Implements the public location API by handing lifecycle, last-location and significant-location
 * calls to a LocationBasedService, and geozone queries to one LocationDatabaseHelper that every
 * collaborator shares. The constructor wires that helper into the database manager, the network
 * response handler and the service, and registers this object as its listener. Database inserts,
 * updates and deletes therefore come back here and are broadcast to registered LocationListeners.
 * Callback-style queries run the matching synchronous getter on an AsyncTask worker thread, then
 * report the result or the caught exception through onPostExecute.
 */
package com.dorvofen.locationmessaging.location.internal;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.dorvofen.locationmessaging.Callback;
import com.dorvofen.locationmessaging.entities.Geozone;
import com.dorvofen.locationmessaging.internal.analytics.AnalyticsManager;
import com.dorvofen.locationmessaging.internal.database.SQLiteDatabaseManager;
import com.dorvofen.locationmessaging.internal.network.NetworkManager;
import com.dorvofen.locationmessaging.internal.network.model.EventPayload;
import com.dorvofen.locationmessaging.internal.preferences.SecurePreferences;
import com.dorvofen.locationmessaging.internal.utils.EventSender;
import com.dorvofen.locationmessaging.internal.utils.GeozoneDistanceComparator;
import com.dorvofen.locationmessaging.internal.utils.Preconditions;
import com.dorvofen.locationmessaging.location.LocationListener;
import com.dorvofen.locationmessaging.location.LocationManager;
import com.dorvofen.locationmessaging.location.internal.database.LocationDatabaseHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class LocationManagerImpl implements LocationManager, LocationDatabaseListener {
    private final Context mContext;
    private final LocationDatabaseHelper mDBHelper;
    private NetworkManager mNetworkManager;
    private AnalyticsManager mAnalyticsManager;
    private final LocationBasedService mLocationBasedService;
    /**
     * Listeners receive geozone add, update and delete broadcasts through EventSender; ArrayList
     * does not filter duplicates, so a listener added twice is stored twice.
     */
    private List<LocationListener> mLocationListeners = new ArrayList<>();

    public LocationManagerImpl(@NonNull Context context, @NonNull SQLiteDatabaseManager dbManager,
                               @NonNull NetworkManager networkManager, @NonNull AnalyticsManager analyticsManager,
                               @NonNull SecurePreferences preferences) {
        // Null arguments fail here, before any registration, so a rejected call leaves the
        // database and network managers untouched.
        Preconditions.checkNotNull(context, "context == null");
        Preconditions.checkNotNull(dbManager, "dbManager == null");
        Preconditions.checkNotNull(preferences, "preferences == null");
        Preconditions.checkNotNull(networkManager, "networkManager == null");
        this.mContext = context;
        // The helper is built first because the registration, the listener hookup, the response
        // handler and the service constructor below all take this same instance.
        mDBHelper = new LocationDatabaseHelper(dbManager);
        dbManager.registerHelper(mDBHelper);
        // Registering this object routes the helper's change notifications to onGeofenceInserted,
        // onGeofenceUpdated and onGeofenceDeleted at the bottom of this class.
        mDBHelper.addListener(this);

        mAnalyticsManager = analyticsManager;

        this.mNetworkManager = networkManager;
        // Server responses go to a handler that writes geozone additions and deletions through the
        // same helper.
        mNetworkManager.addResponseHandler(new LocationNetworkResponseHandler(mDBHelper));
        this.mLocationBasedService = new LocationBasedService(context, mDBHelper, networkManager, mAnalyticsManager, preferences);
    }


    @Override
    public void start() {
        mLocationBasedService.start();
    }

    @Override
    public void stop() {
        mLocationBasedService.stop();
    }

    @Override
    public void onDeviceRegistrationComplete(String token, EventPayload data) {
        // Analytics records the registration before the service receives the token.
        mAnalyticsManager.trackDeviceRegistration(token, data);
        mLocationBasedService.onDeviceRegistrationComplete(token);
    }

    @Override
    public void onSignificantLocationUpdated(@NonNull Context context, @NonNull final Location location) {
        mLocationBasedService.onSignificantLocationUpdated(context, location);
    }

    @Override
    public void getAvailableGeozones(@NonNull final Callback<List<Geozone>> callback) {
        Preconditions.checkNotNull(callback, "callback == null");
        (new AsyncTask<Void, Void, List<Geozone>>() {
            // Holds any exception thrown in doInBackground, because the returned value alone
            // cannot tell a failure from a null list; onPostExecute checks it to choose onFailed
            // over onSuccess.
            private Throwable ex = null;

            @Override
            protected List<Geozone> doInBackground(Void... params) {
                try {
                    // Runs the synchronous overload on the worker thread, so the database read and
                    // the sort stay off the caller's thread; a null list from the helper reaches
                    // onSuccess unchanged.
                    return getAvailableGeozones();
                } catch (Exception ex) {
                    this.ex = ex;
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<Geozone> geozones) {
                // onPostExecute runs on the main thread, so the callback is invoked there on both
                // success and failure.
                if (ex == null) {
                    callback.onSuccess(geozones);
                } else {
                    callback.onFailed(ex);
                }
            }

        }).execute();
    }


    @Override
    public void getMonitoredGeozones(@NonNull final Callback<List<Geozone>> callback) {
        Preconditions.checkNotNull(callback, "callback == null");
        (new AsyncTask<Void, Void, List<Geozone>>() {
            private Throwable ex = null;

            @Override
            protected List<Geozone> doInBackground(Void... params) {
                try {
                    // Same worker-thread pattern as the available-geozone query, but reads the
                    // monitored set and sorts it around the last location.
                    return getMonitoredGeozones();
                } catch (Exception ex) {
                    this.ex = ex;
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<Geozone> geozones) {
                if (ex == null) {
                    callback.onSuccess(geozones);
                } else {
                    callback.onFailed(ex);
                }
            }

        }).execute();
    }

    @Override
    public void getInsideGeozones(@NonNull final Callback<List<Geozone>> callback) {
        Preconditions.checkNotNull(callback, "callback == null");
        (new AsyncTask<Void, Void, List<Geozone>>() {
            private Throwable ex = null;

            @Override
            protected List<Geozone> doInBackground(Void... params) {
                try {
                    // Same pattern again, reading the geozones the helper reports as inside.
                    return getInsideGeozones();
                } catch (Exception ex) {
                    this.ex = ex;
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<Geozone> geozones) {
                if (ex == null) {
                    callback.onSuccess(geozones);
                } else {
                    callback.onFailed(ex);
                }
            }

        }).execute();
    }

    @Override
    public void getGeozone(long geozoneId, @NonNull final Callback<Geozone> callback) {
        Preconditions.checkNotNull(callback, "callback == null");
        // Non-positive ids are rejected synchronously on the calling thread, before any task
        // starts; for example, getGeozone(0, cb) calls cb.onFailed at once.
        if (geozoneId <= 0) {
            callback.onFailed(new IllegalArgumentException("The 'geozoneId' is invalid."));
        } else {
            (new AsyncTask<Long, Void, Geozone>() {
                private Throwable ex = null;
    
                @Override
                protected Geozone doInBackground(Long... params) {
                    try {
                        // The id arrives through execute(geozoneId) as params[0], and whatever the
                        // helper returns is passed to onSuccess.
                        return mDBHelper.getGeofence(params[0]);
                    } catch (Exception ex) {
                        this.ex = ex;
                    }
                    return null;
                }
    
                @Override
                protected void onPostExecute(Geozone geozone) {
                    if (ex == null) {
                        callback.onSuccess(geozone);
                    } else {
                        callback.onFailed(ex);
                    }
                }
    
            }).execute(geozoneId);
        }
    }

    @Override
    public void getGeozones(Collection<Long> geozoneIds, Callback<List<Geozone>> callback) {
        // With a null callback the call does nothing. A null or empty id collection fails
        // synchronously, before any task is started.
        if (callback != null) {
            if (geozoneIds == null || geozoneIds.size() == 0) {
                callback.onFailed(new IllegalArgumentException("The 'geozoneIds' is invalid."));
            } else {
                (new AsyncTask<Collection<Long>, Void, List<Geozone>>() {
                    private Throwable ex = null;

                    @Override
                    protected List<Geozone> doInBackground(Collection<Long>... params) {
                        Collection<Long> ids = params[0];
                        // Ids are looked up one at a time in iteration order. The result keeps the
                        // input order, with one entry per id, repeated ids included.
                        List<Geozone> geozones = new ArrayList<Geozone>(ids.size());
                        try {
                            for (Long id : ids) {
                                geozones.add(mDBHelper.getGeofence(id));
                            }
                        } catch (Exception ex) {
                            // A failure on any single id discards the partial list, so the caller
                            // gets either every lookup or only onFailed.
                            this.ex = ex;
                            geozones = null;
                        }
                        return geozones;
                    }

                    @Override
                    protected void onPostExecute(List<Geozone> geozones) {
                        if (ex == null) {
                            callback.onSuccess(geozones);
                        } else {
                            callback.onFailed(ex);
                        }
                    }

                }).execute(geozoneIds);
            }
        }
    }

    @Override
    public void addLocationListener(@NonNull LocationListener listener) {
        Preconditions.checkNotNull(listener, "listener == null");
        mLocationListeners.add(listener);
    }

    @Override
    public void removeLocationListener(@NonNull LocationListener listener) {
        Preconditions.checkNotNull(listener, "listener == null");
        // List.remove drops only the first equal entry, so a listener added twice needs two
        // removals.
        mLocationListeners.remove(listener);
    }

    @Override
    public Location getLastLocation() {
        return mLocationBasedService.getLastLocation();
    }

    /**
     * Synchronous form used by the AsyncTask above. It reads on the caller's thread and sorts the
     * helper's list in place with a GeozoneDistanceComparator built from the service's last
     * location; a null or empty list skips the sort and is returned as is.
     */
    public List<Geozone> getAvailableGeozones() {
        List<Geozone> availableGeozones = mDBHelper.getAllGeofences();
        if (availableGeozones != null && availableGeozones.size() > 0) {
            Collections.sort(availableGeozones, new GeozoneDistanceComparator(getLastLocation()));
        }
        return availableGeozones;
    }

    public List<Geozone> getMonitoredGeozones() {
        List<Geozone> monitoredGeozones = mDBHelper.getMonitoredGeofences();
        if (monitoredGeozones != null && monitoredGeozones.size() > 0) {
            Collections.sort(monitoredGeozones, new GeozoneDistanceComparator(getLastLocation()));
        }
        return monitoredGeozones;
    }

    public List<Geozone> getInsideGeozones() {
        List<Geozone> insideGeozones = mDBHelper.getInsideGeofences();
        if (insideGeozones != null && insideGeozones.size() > 0) {
            Collections.sort(insideGeozones, new GeozoneDistanceComparator(getLastLocation()));
        }
        return insideGeozones;
    }

    @Override
    public void updateGeozone(Geozone geozone) {
        // Only geozones with a positive id are written; a null geozone or an id <= 0 is ignored
        // silently, the same id rule getGeozone applies.
        if (geozone != null && geozone.id() > 0) {
            mDBHelper.updateGeofence(geozone);
        }
    }

    /*============================================
    * LocationDatabaseListener
    *===========================================*/

    @Override
    public void onGeofenceInserted(Long id) {
        // Insertions and deletions change the candidate set, so the service recalculates monitored
        // zones after the broadcast; an update only broadcasts.
        EventSender.broadcastGeozoneAdd(mContext, mLocationListeners, id);
        mLocationBasedService.updateMonitoredZones(false);
    }

    @Override
    public void onGeofenceUpdated(Long id) {
        EventSender.broadcastGeozoneUpdate(mContext, mLocationListeners, id);
    }

    @Override
    public void onGeofenceDeleted(Long id) {
        EventSender.broadcastGeozoneDelete(mContext, mLocationListeners, id);
        mLocationBasedService.updateMonitoredZones(false);
    }
}

/*
 * Collects fused-location fixes into a lock-guarded JSON log and hands out a pruned copy for
 * sending. start() builds a location request, high accuracy when fine-location permission is
 * granted and balanced otherwise, and connects a Google API client; once onConnected runs, this
 * object receives updates. Each onLocationChanged keeps the fix and appends a record of UTC time,
 * latitude, longitude and rounded altitude. getLocationInformation(Date) drops records older than
 * one second before that date and returns copies without their Date field, while stop()
 * unregisters, disconnects and empties the log.
 */
package com.dranotia.android;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.dranotia.android.logging.MistLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles locations in the background
 */

class MistLocationManager implements
        LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private Application application;

    /**
     * Request intervals in milliseconds: updates are wanted every 500 ms and accepted as often as
     * every 100 ms.
     */
    private static final long UPDATE_INTERVAL = 500;
    private static final long FASTEST_INTERVAL = 100;
    /**
     * Retention window for removeOldData; records stamped more than this many seconds before the
     * log date are dropped.
     */
    private static final int HISTORY_FOR_SECS = 1;
    private static final int UPDATE_INTERVAL_IN_SECONDS = 5;
    private static final int FASTEST_INTERVAL_IN_SECONDS = 1;
    private static final int MILLISECONDS_PER_SECOND = 100;

    private String tag;

    GoogleApiClient googleAPIClient;
    LocationRequest locationRequest;
    /**
     * Set by start() and cleared by stop(); onConnected registers for updates only while it is
     * true, so a connection completing after stop() requests nothing.
     */
    boolean updatesRequested;

    /**
     * Guards replacement of and appends to locationInformation. It must be reentrant:
     * getLocationInformation(Date) holds it while removeOldData and removeElements take it again
     * through the no-argument getter and setLocationInformation.
     */
    private final Lock lock = new ReentrantLock();

    /**
     * Ordered log of location records; null until start() or setLocationInformation runs, and a
     * non-null array after any set or stop().
     */
    private JSONArray locationInformation;

    private Location currentLocation;

    protected MistLocationManager(MSTCentralManager centralManager, Application application, String topicName) {
        this.application = application;
        this.tag = this.getClass().getName();
    }

    /**
     * function sets the Location information
     */

    protected void setLocationInformation(JSONArray locationInformation) {
        try {
            lock.lock();
            // A null argument becomes a new empty array, so later put and length calls find an
            // array.
            if (locationInformation != null) {
                this.locationInformation = locationInformation;
            }
            else
            {
                this.locationInformation = new JSONArray();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * put new location information
     */


    protected void putLocationInformation(JSONObject jsObject) {
        try {
            lock.lock();
            this.locationInformation.put(jsObject);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Removed the redundant date
     */

    private JSONArray removeRedundantFields() {

        JSONArray fixedLocationLog;
        JSONObject fixedLocationObj;
        fixedLocationLog = new JSONArray();

        // Runs under the caller's lock and reads the live array; each record is rebuilt below so
        // the stored records keep their Date for later pruning.
        JSONArray tempLocation = getLocationInformation();
        for (int i = 0; i < tempLocation.length(); i++) {
            JSONObject tempObj = null;
            fixedLocationObj = new JSONObject();

            try {
                tempObj = tempLocation.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Iterator<String> iter = tempObj.keys();
            while (iter.hasNext()) {
                String key = iter.next();

                if (!key.equalsIgnoreCase("Date")) {
                    try {
                        fixedLocationObj.put(key, tempObj.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            /*
             * Only collect metrics for locations where fields exist
             */

            if (fixedLocationObj.length() > 0) {
                fixedLocationLog.put(fixedLocationObj);
            }
        }
        return fixedLocationLog;

    }

    /**
     * get all the location information usually called when sending off logs
     */

    protected JSONArray getLocationInformation(Date logDate) {
        try {
            lock.lock();
            // Prunes first so the returned copy holds only records inside the retention window,
            // with both steps under one lock hold.
            removeOldData(logDate);
            return removeRedundantFields();
        } finally {
            lock.unlock();
        }
    }

    protected JSONArray getLocationInformation() {
        try {
            lock.lock();
            // Returns the live array, not a copy, so callers see later appends.
            return locationInformation;
        } finally {
            lock.unlock();
        }
    }

    /**
     * remove all the old data
     */

    protected void removeOldData(Date logDate) {
        JSONArray tempLocation = new JSONArray();
        tempLocation = getLocationInformation();
        // One slot more than the record count, all -1, so at least one -1 follows the collected
        // indices; removeElements counts indices up to the first -1. Example: three records with
        // the first two old give [0, 1, -1, -1].
        int[] tempArray = new int[tempLocation.length() + 1];
        Arrays.fill(tempArray, -1);
        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSS'Z'", Locale.US); // Quoted "Z" to indicate UTC, no timezone offset
        df.setTimeZone(tz);

        Calendar cal = Calendar.getInstance();
        cal.setTime(logDate);

        // Cutoff is logDate minus HISTORY_FOR_SECS * 1000 ms: a log date of 12:00:05.000 gives
        // 12:00:04.000, and only stamps strictly before it are marked.
        Date threeSecsOldDate = new Date(cal.getTimeInMillis() - (HISTORY_FOR_SECS * 1000));

        int j = 0;
        JSONObject jsonObj;
        for (int i = 0; i < tempLocation.length(); i++) {
            try {
                jsonObj = tempLocation.getJSONObject(i);
                // Empty objects, records without a Date and stamps that fail to parse are not
                // marked, so they stay in the log.
                if (jsonObj.length() > 0) {
                    Date dateStamp = df.parse(jsonObj.getString("Date"));
                    if (dateStamp.before(threeSecsOldDate)) {
                        tempArray[j] = i;
                        j++;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        removeElements(tempArray);

    }

    /**
     * remove the elements given the array of index
     */

    private void removeElements(int[] indices) {
        JSONArray tempArr = new JSONArray();

        JSONArray tempLocation = new JSONArray();
        tempLocation = getLocationInformation();
        int index = 0;
        // The position of the first negative entry is the number of real indices; with [0, 1, -1,
        // -1] the loop stops at 2.
        for (int i = 0; i < indices.length; i++) {
            if (indices[i] < 0) {
                index = i;
                break;
            }
        }
        // Rebuilds the log keeping every record whose position is not listed, in the original
        // order.
        for (int i = 0; i < tempLocation.length(); i++) {
            boolean put = true;
            for (int j = 0; j < index; j++) {
                if ((i == indices[j])) {
                    put = false;
                    break;
                }
            }
            if (put) {
                try {
                    tempArr.put(tempLocation.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Either branch stores a fresh array, since a null argument is replaced by an empty one.
        if (tempArr.length() > 0) {
            setLocationInformation(tempArr);
        } else {
            setLocationInformation(null);
        }

    }

    protected void start() {
        if (locationInformation == null) {
            locationInformation = new JSONArray();
        }

        if(MSTCentralManager.INFO && MSTCentralManager.WARN) MistLog.w(tag, "Starting Location");


        locationRequest = LocationRequest.create();
        // Balanced accuracy is the default and is raised to high accuracy only when
        // ACCESS_FINE_LOCATION has been granted.
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        int permissionCheck = ContextCompat.checkSelfPermission(application.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION );

        if(permissionCheck == PackageManager.PERMISSION_GRANTED) locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        locationRequest.setInterval(UPDATE_INTERVAL);
        locationRequest.setFastestInterval(FASTEST_INTERVAL);

        googleAPIClient = new GoogleApiClient.Builder(application.getApplicationContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // connect() returns before the connection is made; updates are requested later in
        // onConnected, which checks updatesRequested.
        googleAPIClient.connect();
        updatesRequested = true;

    }

    protected void stop() {

        if(MSTCentralManager.WARN) MistLog.w(tag, "Stopping Location");

        try {
            // Any exception from unregistering, for example when no listener is registered, is
            // logged and ignored so the rest of stop() still runs.
            LocationServices.FusedLocationApi.removeLocationUpdates(googleAPIClient, this);
        } catch (Exception e) {
            if(MSTCentralManager.ERROR) MistLog.e(tag, "Listener Already unregistered");
        }
        updatesRequested = false;
        if (googleAPIClient != null) {
            googleAPIClient.disconnect();
        }
        locationRequest = null;
        locationInformation = new JSONArray();

    }

    private void displayCurrentLocation(Location location) {
        JSONObject jsObj = new JSONObject();
        try {
            TimeZone tz = TimeZone.getTimeZone("UTC");
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSS'Z'", Locale.US); // Quoted "Z" to indicate UTC, no timezone offset
            df.setTimeZone(tz);
            // The stamp is the time the callback runs, not the fix's own time, formatted in UTC
            // with the same pattern removeOldData parses.
            String dateString = df.format(new Date());

            jsObj.put("Date", dateString);
            jsObj.put("Latitude", location.getLatitude());
            jsObj.put("Longitude", location.getLongitude());
            // Altitude is rounded to whole metres and stored as an int, for example 12.6 becomes
            // 13.
            jsObj.put("Altitude", (int) Math.round(location.getAltitude()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        putLocationInformation(jsObj);
    }

    protected Location getCurrentLocation() {
        return currentLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Latest fix, read back by getCurrentLocation without taking the lock.
        this.currentLocation = location;
        displayCurrentLocation(location);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if(MSTCentralManager.ERROR) MistLog.e(tag, "Connection failed " + connectionResult);
    }

    @Override
    public void onConnected(Bundle bundle) {
        if(MSTCentralManager.INFO) MistLog.i(tag, "Connected For Location");

        // Registers only while the client exists, is connected and stop() has not cleared
        // updatesRequested.
        if (googleAPIClient != null && googleAPIClient.isConnected() && updatesRequested) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleAPIClient, locationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    public void onDisconnected() {
        if(MSTCentralManager.WARN) MistLog.w(tag, "Disconnected");
    }
}

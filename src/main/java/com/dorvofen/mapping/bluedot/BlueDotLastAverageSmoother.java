package com.dorvofen.mapping.bluedot;

import android.location.Location;
import android.support.v4.util.LongSparseArray;

import com.dorvofen.core.PwLog;

/**
 * Keeps a time window of recent locations and returns their plain mean latitude and longitude; one
 * shared instance per process.
 */
final class BlueDotLastAverageSmoother {

    public static final String TAG = BlueDotLastAverageSmoother.class.getSimpleName();

    private static final int MIN_LOCATION_UPDATES = 8;
    private static final int MAX_TIME_IN_MILLS = 2000; // 2 seconds

    private final int maxTime; // MaxTime in millis to keep locations (FIFO) in our array
    private final int minLocationUpdates;

    private static BlueDotLastAverageSmoother instance = null;

    private final LongSparseArray<Location> locations; // Sparse array that contains all stored locations
    private Location lastLocation; // The oldest location still kept in our array


    /**
     * Lazy singleton with no synchronization, so it assumes callers stay on one thread.
     */
    static BlueDotLastAverageSmoother getInstance() {
        if (instance == null) {
            instance = new BlueDotLastAverageSmoother(MAX_TIME_IN_MILLS, MIN_LOCATION_UPDATES);
        }
        return instance;
    }

    private BlueDotLastAverageSmoother(int maxTime, int minLocationUpdates) {
        this.maxTime = maxTime;
        this.minLocationUpdates = minLocationUpdates;
        this.locations = new LongSparseArray<Location>();
    }

    /**
     * Stores the location and returns the average of all stored locations
     *
     * @param location
     * @return Location
     */
    Location addLocation(Location location) {

        Location lastAverage = null;

        // Checked before the try block so a null argument reaches the caller instead of being
        // logged and turned into a null result.
        if (location == null) {
            throw new IllegalArgumentException("location can't be null");
        }

        try {

            // Get current time
            final long currentTime = System.currentTimeMillis();

            // Store the location through current time
            getLocations().put(currentTime, location);

            // Drop the locations that are older than the max time
            final int locationSize = getLocations().size();
            // Keys are insertion times, so the array stays sorted and expired entries are always
            // at the front; the new entry is never older than the window, so the loop stops before
            // emptying the array. With a 2000 ms window, an entry stored at 1000 is dropped once
            // the time passes 3000.
            for (int i = 0; locationSize > 0 && currentTime > getLocations().keyAt(i) + getMaxTime(); i++) {
                // Decrementing i keeps the loop at index 0 after each removal.
                getLocations().removeAt(i--);
            }

            // Get averaged location of all stored locations in our array
            lastAverage = averageLocation(location);

            // Set last location
            lastLocation = getLocations().valueAt(0);

        } catch (Exception ex) {
            PwLog.e(TAG, "Error in addLocation", ex);
            // Any failure, including a duplicate key replacing an entry stored in the same
            // millisecond, yields null rather than an exception.
            lastAverage = null;
        }

        return lastAverage;
    }

    /**
     * Generates an averaged location by the given location list
     *
     * @param location - Base the smoothed location on this location
     *
     * @return Location - The smoothed location
     */
    private Location averageLocation(Location location) {

        // Cache number of locations
        final int locationSize = getLocations().size();

        // Running totals for latitude and longitude
        double lat = 0, lng = 0;

        // Calculate latitude and longitude for the given location list
        Location tmpLocation;
        // Each stored location has equal weight; accuracy and age are ignored.
        for (int i = 0; i < locationSize; i++) {

            // Get saved location by index
            tmpLocation = getLocations().valueAt(i);

            // Add coordinates to the totals
            lat += tmpLocation.getLatitude();
            lng += tmpLocation.getLongitude();
        }

        // Copies the newest fix so its other fields carry over and only the coordinates are
        // averaged. Two points at latitude 10 and 12 give 11.
        location = new Location(location);
        location.setLatitude(lat / locationSize);
        location.setLongitude(lng / locationSize);

        return location;
    }

    /**
     * Returns all the location updates that were smoothed
     */
    private LongSparseArray<Location> getLocations() {
        return locations;
    }

    int getMaxTime() {
        return maxTime;
    }

    int getMinLocationUpdates() {
        return minLocationUpdates;
    }

    /**
     * Clears the stored location updates
     */
    void clearLocations() {
        locations.clear();
    }

    /**
     * Returns the oldest location still kept
     */
    Location getLastLocation() {
        return lastLocation;
    }

}

package com.dorvofen.locationmessaging.internal.utils;

import android.location.Location;

import com.dorvofen.locationmessaging.entities.Geozone;

import java.util.Comparator;

/**
 * Orders geozones by the distance of their centres from a location, nearest first. Without a
 * location every zone counts as equally near, so a sort keeps their order.
 */
public class GeozoneDistanceComparator implements Comparator<Geozone> {

    private final Location mLocation;

    public GeozoneDistanceComparator(Location location) {
        mLocation = location;
    }

    @Override
    public int compare(Geozone left, Geozone right) {
        // Float.compare gives a consistent order even for NaN, which a plain subtraction would
        // not.
        return Float.compare(distanceTo(left), distanceTo(right));
    }

    private float distanceTo(Geozone zone) {
        if (mLocation == null) {
            return 0f;
        }
        float[] results = new float[1];
        // Distance in metres on the WGS84 ellipsoid; results[0] holds it.
        Location.distanceBetween(mLocation.getLatitude(), mLocation.getLongitude(),
                zone.latitude(), zone.longitude(), results);
        return results[0];
    }
}

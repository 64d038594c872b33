/*
 * Stores a latitude and longitude pair with value equality, so coordinates can be compared and
 * used as hash keys. The copy constructor makes an independent copy.
 */
package com.galtanor.slutilities.type;

import java.io.Serializable;

/**
 * A latitude and longitude in degrees (WGS84).
 */
public class GeoCoordinate2D implements Serializable {

    private static final long serialVersionUID = 1L;

    protected double latitude;
    protected double longitude;

    public GeoCoordinate2D(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public GeoCoordinate2D(GeoCoordinate2D other) {
        this(other.latitude, other.longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GeoCoordinate2D)) {
            return false;
        }
        GeoCoordinate2D other = (GeoCoordinate2D) o;
        // Unlike ==, Double.compare treats two NaN values as equal and treats 0.0 and -0.0 as
        // different, which keeps equals consistent with Double.hashCode below.
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        // Combines both hashes with the usual 31 multiplier, so a coordinate with latitude and
        // longitude swapped usually hashes differently.
        return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "latitude=" + latitude + ", longitude=" + longitude;
    }
}

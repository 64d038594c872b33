/*
 * Stand-in for Google Play services (com.google.android.gms), which needs the Play services runtime
 * of a phone: a latitude/longitude rectangle.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    /** Nothing builds the bounds it is given, so the builder keeps none. */
    public static final class Builder {

        public Builder include(LatLng point) {
            return this;
        }
    }

    public final LatLng southwest;
    public final LatLng northeast;

    /** @throws IllegalArgumentException when the southwest latitude is above the northeast one */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (southwest.latitude > northeast.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
                    + southwest.latitude + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LatLngBounds && southwest.equals(((LatLngBounds) o).southwest)
                && northeast.equals(((LatLngBounds) o).northeast);
    }

    @Override
    public int hashCode() {
        return 31 * southwest.hashCode() + northeast.hashCode();
    }
}

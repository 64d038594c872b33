/*
 * Immutable geographic settings: longitude, latitude, an optional geofence location code and an
 * int geofence radius, each tied to a JSON key. The doubles are compared and hashed by their bit
 * patterns rather than with ==.
 */
package com.dorvofen.appframework.core.model.boot;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

abstract class $$AutoValue_GeoSettings extends GeoSettings {
    private final double longitude;
    private final String geofenceLocationCode;
    private final double latitude;
    private final int geofenceRadius;

    /**
     * Coordinates and radius are stored as given, with no range checks.
     */
    $$AutoValue_GeoSettings(double longitude, @Nullable String geofenceLocationCode, double latitude, int geofenceRadius) {
        this.longitude = longitude;
        this.geofenceLocationCode = geofenceLocationCode;
        this.latitude = latitude;
        this.geofenceRadius = geofenceRadius;
    }

    @SerializedName("mapGeoLongitude")
    @Override
    public double getLongitude() {
        return longitude;
    }

    @SerializedName("mapGeofenceLocationCode")
    @Nullable
    @Override
    public String getGeofenceLocationCode() {
        return geofenceLocationCode;
    }

    @SerializedName("mapGeoLatitude")
    @Override
    public double getLatitude() {
        return latitude;
    }

    @SerializedName("mapGeofenceRadius")
    @Override
    public int getGeofenceRadius() {
        return geofenceRadius;
    }

    @Override
    public String toString() {
        return "GeoSettings{"
                + "longitude=" + longitude + ", "
                + "geofenceLocationCode=" + geofenceLocationCode + ", "
                + "latitude=" + latitude + ", "
                + "geofenceRadius=" + geofenceRadius
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof GeoSettings) {
            GeoSettings that = (GeoSettings) o;
            // doubleToLongBits makes NaN equal to NaN and keeps 0.0 and -0.0 unequal, unlike ==,
            // so equals stays consistent with hashCode.
            return (Double.doubleToLongBits(this.longitude) == Double.doubleToLongBits(that.getLongitude()))
                    && (this.geofenceLocationCode == null ? that.getGeofenceLocationCode() == null : this.geofenceLocationCode.equals(that.getGeofenceLocationCode()))
                    && (Double.doubleToLongBits(this.latitude) == Double.doubleToLongBits(that.getLatitude()))
                    && (this.geofenceRadius == that.getGeofenceRadius());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // Folds the 64-bit pattern into 32 bits by XORing the high half onto the low half, and the
        // compound ^= keeps only the low 32 bits. For 1.0 the bits are 0x3FF0000000000000, which
        // gives 0x3FF00000.
        h ^= (Double.doubleToLongBits(longitude) >>> 32) ^ Double.doubleToLongBits(longitude);
        h *= 1000003;
        h ^= (geofenceLocationCode == null) ? 0 : geofenceLocationCode.hashCode();
        h *= 1000003;
        h ^= (Double.doubleToLongBits(latitude) >>> 32) ^ Double.doubleToLongBits(latitude);
        h *= 1000003;
        h ^= geofenceRadius;
        return h;
    }
}

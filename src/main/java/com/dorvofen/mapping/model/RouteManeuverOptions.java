/*
 * Holds one route maneuver's data (position index, floor, distance, bearing, Direction, portal and
 * turn flags, and the points it covers) and carries it across Android Parcels. Each chained setter
 * assigns a field and returns this, while points(...) appends to a list created with the object.
 * equals and hashCode cover every field. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.dorvofen.mapping.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Object that holds essential options for building route maneuver
 */
public class RouteManeuverOptions implements Parcelable {

    /**
     * Enum that describes direction from current point to another
     */
    public enum Direction {
        STRAIGHT,
        LEFT,
        RIGHT,
        BEAR_LEFT,
        BEAR_RIGHT,
        FLOOR_CHANGE
    }

    int index;
    long floorId;
    double distance;
    boolean portalManeuver;
    boolean turnManeuver;
    float bearing;
    Direction direction;
    /**
     * Final and created here, so it is never null. points(...) and the Parcel constructor add to
     * it, and getPoints returns this same list, so a caller's edits change this object.
     */
    final List<PointOptions> points = new ArrayList<>();

    public RouteManeuverOptions() {
    }

    public int getIndex() {
        return index;
    }

    public RouteManeuverOptions index(int index) {
        this.index = index;
        return this;
    }

    public long getFloorId() {
        return floorId;
    }

    public RouteManeuverOptions floorId(long floorId) {
        this.floorId = floorId;
        return this;
    }

    public double getDistance() {
        return distance;
    }

    public RouteManeuverOptions distance(double distance) {
        this.distance = distance;
        return this;
    }

    public boolean isPortalManeuver() {
        return portalManeuver;
    }

    public RouteManeuverOptions portalManeuver(boolean isPortalManeuver) {
        this.portalManeuver = isPortalManeuver;
        return this;
    }

    public boolean isTurnManeuver() {
        return turnManeuver;
    }

    public RouteManeuverOptions turnManeuver(boolean isTurnManeuver) {
        this.turnManeuver = isTurnManeuver;
        return this;
    }

    public float bearing() {
        return bearing;
    }

    public RouteManeuverOptions bearing(float bearing) {
        this.bearing = bearing;
        return this;
    }

    public Direction getDirection() {
        return direction;
    }

    public RouteManeuverOptions direction(Direction direction) {
        this.direction = direction;
        return this;
    }

    public List<PointOptions> getPoints() {
        return points;
    }

    /**
     * Appends rather than replaces: calling points twice, with 2 points and then 3, leaves 5.
     */
    public RouteManeuverOptions points(Collection<? extends PointOptions> points) {
        this.points.addAll(points);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RouteManeuverOptions that = (RouteManeuverOptions) o;

        if (index != that.index) return false;
        if (floorId != that.floorId) return false;
        // Double.compare and Float.compare are used instead of != so that NaN matches NaN and 0.0
        // differs from -0.0, which keeps equals consistent with hashCode.
        if (Double.compare(that.distance, distance) != 0) return false;
        if (portalManeuver != that.portalManeuver) return false;
        if (turnManeuver != that.turnManeuver) return false;
        if (Float.compare(that.bearing, bearing) != 0) return false;
        if (direction != that.direction) return false;
        return points != null ? points.equals(that.points) : that.points == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = index;
        // Folds the 64-bit floorId into an int by XORing its upper 32 bits onto the lower ones.
        // distance gets the same treatment from its raw bits.
        result = 31 * result + (int) (floorId ^ (floorId >>> 32));
        temp = Double.doubleToLongBits(distance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (portalManeuver ? 1 : 0);
        result = 31 * result + (turnManeuver ? 1 : 0);
        // +0.0f and -0.0f both compare equal to +0.0f here and hash to 0, so objects that are
        // equal still share a hash.
        result = 31 * result + (bearing != +0.0f ? Float.floatToIntBits(bearing) : 0);
        result = 31 * result + (direction != null ? direction.hashCode() : 0);
        result = 31 * result + (points != null ? points.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RouteManeuverOptions{" +
                "index=" + index +
                ", distance=" + distance +
                ", portalManeuver=" + portalManeuver +
                ", turnManeuver=" + turnManeuver +
                ", bearing=" + bearing +
                ", direction=" + direction +
                ", points=" + points +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeLong(this.floorId);
        dest.writeDouble(this.distance);
        // Booleans travel as single bytes, 1 for true and 0 for false, and the reader treats only
        // 1 as true.
        dest.writeByte(this.portalManeuver ? (byte) 1 : (byte) 0);
        dest.writeByte((byte) (this.turnManeuver ? 1 : 0));
        dest.writeFloat(this.bearing);
        // Direction is stored by its ordinal, so reordering the Direction constants changes how an
        // already written parcel decodes.
        dest.writeInt(this.direction.ordinal());
        dest.writeTypedList(this.points);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A change on one side must be
     * mirrored on the other, or every later field is misread.
     */
    protected RouteManeuverOptions(Parcel in) {
        this.index = in.readInt();
        this.floorId = in.readLong();
        this.distance = in.readDouble();
        this.portalManeuver = in.readByte() == 1;
        this.turnManeuver = in.readByte() == 1;
        this.bearing = in.readFloat();
        // Looks the ordinal back up in Direction.values(); for example, 3 yields BEAR_LEFT.
        this.direction = Direction.values()[in.readInt()];
        this.points.addAll(in.createTypedArrayList(PointOptions.CREATOR));
    }

    /**
     * Parcel readers use this to rebuild instances and arrays, and RouteOptions relies on it to
     * restore its maneuvers list.
     */
    public static final Parcelable.Creator<RouteManeuverOptions> CREATOR = new Parcelable.Creator<RouteManeuverOptions>() {
        public RouteManeuverOptions createFromParcel(Parcel source) {
            return new RouteManeuverOptions(source);
        }

        public RouteManeuverOptions[] newArray(int size) {
            return new RouteManeuverOptions[size];
        }
    };
}

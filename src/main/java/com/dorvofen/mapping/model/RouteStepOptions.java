/*
 * Holds one route step's index, building id, floor id and ordered points, with chained setters,
 * value equality and Parcel support. Parceling writes index, building id, floor id and then the
 * points, and the Parcel constructor reads them in that order. RouteOptions restores its steps
 * through this class's CREATOR.
 */
package com.dorvofen.mapping.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Object that holds essential options for building route step
 */
@SuppressWarnings("UnusedDeclaration")
public class RouteStepOptions implements Parcelable {

    int index;
    long buildingId;
    long floorId;
    /**
     * Final and never null. The four-argument constructor, points(...) and the Parcel constructor
     * all append to it, and getPoints returns it directly.
     */
    final List<PointOptions> points = new ArrayList<>();

    public RouteStepOptions() {
    }

    public RouteStepOptions(int index, long buildingId, long floorId, List<PointOptions> points) {
        this.index = index;
        this.buildingId = buildingId;
        this.floorId = floorId;
        // Copies the given elements into this step's own list, so later changes to the caller's
        // list do not reach this step. Passing null throws from addAll.
        this.points.addAll(points);
    }

    public int getIndex() {
        return index;
    }

    public RouteStepOptions index(int index) {
        this.index = index;
        return this;
    }

    public long getBuildingId() {
        return buildingId;
    }

    public RouteStepOptions setBuildingId(long buildingId) {
        this.buildingId = buildingId;
        return this;
    }

    public long getFloorId() {
        return floorId;
    }

    public RouteStepOptions floorId(long floorId) {
        this.floorId = floorId;
        return this;
    }

    public List<PointOptions> getPoints() {
        return points;
    }

    /**
     * Appends, so points already held stay first.
     */
    public RouteStepOptions points(Collection<? extends PointOptions> points) {
        this.points.addAll(points);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RouteStepOptions that = (RouteStepOptions) o;

        if (index != that.index) return false;
        if (buildingId != that.buildingId) return false;
        if (floorId != that.floorId) return false;
        return points != null ? points.equals(that.points) : that.points == null;

    }

    @Override
    public int hashCode() {
        // Starts from index and folds each long id to an int by XORing its upper and lower 32 bits
        // before each multiply-by-31 step.
        int result = index;
        result = 31 * result + (int) (buildingId ^ (buildingId >>> 32));
        result = 31 * result + (int) (floorId ^ (floorId >>> 32));
        result = 31 * result + (points != null ? points.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RouteStepOptions{" +
                "index=" + index +
                ", buildingId=" + buildingId +
                ", floorId=" + floorId +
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
        dest.writeLong(this.buildingId);
        dest.writeLong(this.floorId);
        // Must stay last and match the constructor's read order, since fields are read back by
        // position.
        dest.writeTypedList(this.points);
    }

    protected RouteStepOptions(Parcel in) {
        this.index = in.readInt();
        this.buildingId = in.readLong();
        this.floorId = in.readLong();
        this.points.addAll(in.createTypedArrayList(PointOptions.CREATOR));
    }

    public static final Parcelable.Creator<RouteStepOptions> CREATOR = new Parcelable.Creator<RouteStepOptions>() {
        public RouteStepOptions createFromParcel(Parcel source) {
            return new RouteStepOptions(source);
        }

        public RouteStepOptions[] newArray(int size) {
            return new RouteStepOptions[size];
        }
    };
}

/*
 * Bundles a whole route: its id, start and end point ids, an accessibility flag, and the ordered
 * points, maneuvers and steps that make it up. It moves this data across Android Parcels. Setters
 * chain by returning this, and the three list setters append to final lists instead of replacing
 * them. Parceling writes the scalar fields first and then each list with writeTypedList. The
 * Parcel constructor reads them back in the same order, using each element type's CREATOR.
 */
package com.dorvofen.mapping.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Object that holds essential options for building route
 */
public class RouteOptions implements Parcelable {

    long id;
    long startPointId;
    long endPointId;
    boolean isAccessible;
    /**
     * The three lists are final and created at declaration, so equals, hashCode and toString use
     * them without null checks. The getters return these live lists.
     */
    final List<PointOptions> points = new ArrayList<>();
    final List<RouteManeuverOptions> maneuvers = new ArrayList<>();
    final List<RouteStepOptions> steps = new ArrayList<>();

    public RouteOptions() {
    }

    public RouteOptions id(long id) {
        this.id = id;
        return this;
    }

    public RouteOptions startPointId(long startPointId) {
        this.startPointId = startPointId;
        return this;
    }

    public RouteOptions endPointId(long endPointId) {
        this.endPointId = endPointId;
        return this;
    }

    public RouteOptions isAccessible(boolean isAccessible) {
        this.isAccessible = isAccessible;
        return this;
    }

    /**
     * Adds to what is already held: a route with 4 points given 3 more ends up with 7.
     */
    public RouteOptions points(List<PointOptions> points) {
        this.points.addAll(points);
        return this;
    }

    public RouteOptions maneuvers(List<RouteManeuverOptions> maneuvers) {
        this.maneuvers.addAll(maneuvers);
        return this;
    }

    public RouteOptions steps(List<RouteStepOptions> steps) {
        this.steps.addAll(steps);
        return this;
    }

    public long getId() {
        return id;
    }

    public long getStartPointId() {
        return startPointId;
    }

    public long getEndPointId() {
        return endPointId;
    }

    @SuppressWarnings("UnusedDeclaration")
    public boolean isAccessible() {
        return isAccessible;
    }

    public List<PointOptions> getPoints() {
        return points;
    }

    public List<RouteManeuverOptions> getManeuvers() {
        return maneuvers;
    }

    public List<RouteStepOptions> getSteps() {
        return steps;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RouteOptions that = (RouteOptions) o;

        if (id != that.id) return false;
        if (startPointId != that.startPointId) return false;
        if (endPointId != that.endPointId) return false;
        if (isAccessible != that.isAccessible) return false;
        // List equality compares elements pairwise in order, so the same maneuvers in a different
        // order make two routes unequal.
        if (!points.equals(that.points)) return false;
        if (!maneuvers.equals(that.maneuvers)) return false;
        return steps.equals(that.steps);

    }

    @Override
    public int hashCode() {
        // Combines fields with the multiply-by-31 scheme. Each long id is folded to an int by
        // XORing its upper 32 bits onto the lower ones.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (int) (startPointId ^ (startPointId >>> 32));
        result = 31 * result + (int) (endPointId ^ (endPointId >>> 32));
        result = 31 * result + (isAccessible ? 1 : 0);
        result = 31 * result + points.hashCode();
        result = 31 * result + maneuvers.hashCode();
        result = 31 * result + steps.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "RouteOptions{" +
                "id=" + id +
                ", startPointId=" + startPointId +
                ", endPointId=" + endPointId +
                ", isAccessible=" + isAccessible +
                ", points=" + points +
                ", maneuvers=" + maneuvers +
                ", steps=" + steps +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.startPointId);
        dest.writeLong(this.endPointId);
        // Stored as a byte, 1 or 0, and the constructor treats only 1 as true.
        dest.writeByte((byte) (this.isAccessible ? 1 : 0));
        // The lists follow the scalars in this fixed order (points, maneuvers, steps), because the
        // Parcel constructor reads them back that way.
        dest.writeTypedList(this.points);
        dest.writeTypedList(this.maneuvers);
        dest.writeTypedList(this.steps);
    }

    protected RouteOptions(Parcel in) {
        this.id = in.readLong();
        this.startPointId = in.readLong();
        this.endPointId = in.readLong();
        this.isAccessible = in.readByte() == 1;
        // createTypedArrayList builds a new list from the parcel, and its elements are then
        // appended to the empty final field.
        this.points.addAll(in.createTypedArrayList(PointOptions.CREATOR));
        this.maneuvers.addAll(in.createTypedArrayList(RouteManeuverOptions.CREATOR));
        this.steps.addAll(in.createTypedArrayList(RouteStepOptions.CREATOR));
    }

    public static final Parcelable.Creator<RouteOptions> CREATOR = new Parcelable.Creator<RouteOptions>() {
        public RouteOptions createFromParcel(Parcel source) {
            return new RouteOptions(source);
        }

        public RouteOptions[] newArray(int size) {
            return new RouteOptions[size];
        }
    };
}

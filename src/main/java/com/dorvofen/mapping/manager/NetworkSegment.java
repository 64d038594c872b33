/*
 * Segment record joining two points by id with a distance, built from parsed replies or locally
 * from two points. equals compares every field, and hashCode mixes the same fields so equal
 * segments hash alike.
 */
package com.dorvofen.mapping.manager;

class NetworkSegment {
    long id;
    long startPointId;
    long endPointId;
    long floorId;
    String createdAt;
    String updatedAt;
    boolean isActive;
    long externalId;
    float distance;

    /**
     * Leaves id, floorId and externalId at 0, timestamps null and isActive false.
     */
    public NetworkSegment(long startPointId, long endPointId, float distance) {
        this.startPointId = startPointId;
        this.endPointId = endPointId;
        this.distance = distance;
    }

    /**
     * Both points need a non-null location; distance comes from Utils.distanceBetween on their
     * latitudes and longitudes, and only the two ids and distance are set.
     */
    public NetworkSegment(NetworkPoint start, NetworkPoint end){
        startPointId = start.id;
        endPointId = end.id;
        distance = Utils.distanceBetween(start.location.latitude, start.location.longitude, end.location.latitude, end.location.longitude);

    }

    @Override
    public String toString() {
        return "NetworkSegment{" +
                "id=" + id +
                ", startPointId=" + startPointId +
                ", endPointId=" + endPointId +
                ", floorId=" + floorId +
                ", createdAt='" + createdAt + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", isActive=" + isActive +
                ", externalId=" + externalId +
                ", distance=" + distance +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof NetworkSegment)) return false;

        NetworkSegment that = (NetworkSegment) o;

        if (id != that.id) return false;
        if (startPointId != that.startPointId) return false;
        if (endPointId != that.endPointId) return false;
        if (floorId != that.floorId) return false;
        if (isActive != that.isActive) return false;
        if (externalId != that.externalId) return false;
        // Float.compare treats NaN as equal to itself and keeps 0.0f apart from -0.0f, unlike ==.
        if (Float.compare(that.distance, distance) != 0) return false;
        // createdAt and updatedAt may be null; two nulls compare as equal.
        if (createdAt != null ? !createdAt.equals(that.createdAt) : that.createdAt != null) return false;
        return updatedAt != null ? updatedAt.equals(that.updatedAt) : that.updatedAt == null;

    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier fold over the fields equals compares, each long reduced to its
        // high ^ low 32 bits.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (int) (startPointId ^ (startPointId >>> 32));
        result = 31 * result + (int) (endPointId ^ (endPointId >>> 32));
        result = 31 * result + (int) (floorId ^ (floorId >>> 32));
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        result = 31 * result + (updatedAt != null ? updatedAt.hashCode() : 0);
        result = 31 * result + (isActive ? 1 : 0);
        result = 31 * result + (int) (externalId ^ (externalId >>> 32));
        // -0.0f == +0.0f holds, so both zeros hash to 0; segments that differ only in the sign of
        // zero share a hash, which the hashCode contract allows.
        result = 31 * result + (distance != +0.0f ? Float.floatToIntBits(distance) : 0);
        return result;
    }
}

package com.dorvofen.location.provider_cmx.bluedot;

import android.graphics.PointF;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.dorvofen.core.ParcelUtils;
import com.dorvofen.location.provider_cmx.model.Entity;

import java.util.Date;

/**
 * Represents a user's blue dot (their current location).
 * <p/>
 * Significant Public Methods:
 * <UL>
 * <LI>{@link #getLocation()} Returns the user's location</LI>
 * </UL>
 */
public class PwBlueDot extends Entity implements Parcelable {

    /**
     * This is the accuracy magic number returned from MSE.
     */
    public static final float ACCURACY = 8.5052f;

    /**
     * The building this blue dot is associated with.
     */
    private long buildingId;

    /**
     * The floor level of this building.
     */
    private int level;

    /**
     * An enriched field where we attempt to match our MAC address to this
     * blue dot after receiving the data from MSE
     */
    private String macAddress;

    /**
     * Date this blue dot was created.
     */
    private Date updatedAt;

    /**
     * The location of this blue dot.
     */
    private LatLng location;

    private PwBlueDot() {
        // Hidden public constructor
    }

    /**
     * The timestamp is required at construction; every public path sets updatedAt, which
     * getUpdatedAt, isOld and writeToParcel dereference.
     */
    public PwBlueDot(long updatedAt) {
        this();
        this.updatedAt = new Date(updatedAt);
    }

    /**
     * Read order must match writeToParcel exactly: Entity fields, building, level, MAC, time,
     * location.
     */
    public PwBlueDot(Parcel in) {
        super(in);

        buildingId = in.readLong();
        level = in.readInt();
        macAddress = ParcelUtils.readString(in);
        updatedAt = new Date(in.readLong());
        location = in.readParcelable(LatLng.class.getClassLoader());
    }

    /**
     * Convert raw gps coordinator into a pixel point using predefined gps ref points.
     * Currently the ref points are hard coded.
     *
     * @param location raw location
     * @return PointF
     */
    private PointF mseCoordinateForGPSLocation(Location location, int refFlag) {
        // Only the GPS reference point is shared by all three floors; each flag picks a different
        // pixel reference.
        final double lat = 33.773681640625;
        final double lng = -84.32725524902344;

        Location upperLevelRefCoordinate = new Location("gps");
        upperLevelRefCoordinate.setLatitude(lat);
        upperLevelRefCoordinate.setLongitude(lng);
        PointF upperLevelRefMSEPoint = new PointF(52.4f, 111.1f);

        PointF entryLevelRefCoordinate = new PointF(47.1f, 99.9f);

        PointF lowerLevelRefCoordinate = new PointF(47.7f, 98.0f);

        Location referenceLocation = new Location("gps");
        PointF referencePoint = new PointF(0.0f, 0.0f);

        // Any refFlag other than 0, 1 or 2 keeps the zero reference point and zero location, so
        // the scale factors become 0/0 = NaN.
        switch (refFlag) {
            case 0:
                referenceLocation = upperLevelRefCoordinate;
                referencePoint = lowerLevelRefCoordinate;

                break;
            case 1:
                referenceLocation = upperLevelRefCoordinate;
                referencePoint = entryLevelRefCoordinate;

                break;
            case 2:
                referenceLocation = upperLevelRefCoordinate;
                referencePoint = upperLevelRefMSEPoint;

                break;
        }

        // Each axis is scaled by a single ratio with no offset, e.g. for flag 2 the x factor is
        // 33.7737 / 52.4 ≈ 0.6445, so the reference latitude maps back to x = 52.4.
        double scaleFactorXValue = referenceLocation.getLatitude() / referencePoint.x;
        // Longitude is negative here, so y comes out negative unless the input longitude has the
        // opposite sign.
        double scaleFactorYValue = referenceLocation.getLongitude() / referencePoint.y;

        return new PointF((float)(location.getLatitude() * scaleFactorXValue), (float)(location.getLongitude() * scaleFactorYValue));
    }

    /**
     * The building this blue dot is associated with.
     * @return the ID of the building
     */
    public long getBuildingId() {
        return buildingId;
    }

    /**
     * Internal method to set the building ID.
     */
    public void setBuildingId(long buildingId) {
        this.buildingId = buildingId;
    }

    /**
     * The level on which this blue dot is located.
     * @return the level
     */
    public int getLevel() {
        return level;
    }

    /**
     * Internal method to set the level ID
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * The MAC Address of the user.  This is an enriched field
     * added after receiving the location information from MSE.
     * @return the MAC Address
     */
    public String getMACAddress() {
        return this.macAddress;
    }

    /**
     * Internal method to set the MAC address
     */
    public void setMACAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * The date this blue dot was created.  This has no relevance
     * to the accuracy of this blue dot.
     * @return the date
     */
    public Date getUpdatedAt() {
        // Returns a copy so callers cannot mutate the stored timestamp.
        return new Date(this.updatedAt.getTime());
    }

    /**
     * Internal method to set the location
     */
    public void setLocation(final LatLng location) {
        this.location = location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeLong(buildingId);
        dest.writeInt(level);
        ParcelUtils.writeString(dest, macAddress);
        // updatedAt must be non-null here, which the constructors ensure.
        dest.writeLong(updatedAt.getTime());
        // The same flags are passed to the nested LatLng; a null location is written as null and
        // read back as null.
        dest.writeParcelable(location, flags);
    }

    public static final Creator<PwBlueDot> CREATOR = new Creator<PwBlueDot>() {
        @Override
        public PwBlueDot createFromParcel(Parcel source) {
            return new PwBlueDot(source);
        }

        @Override
        public PwBlueDot[] newArray(int size) {
            return new PwBlueDot[size];
        }
    };

    /**
     * Age in milliseconds after which a blue dot is considered old.
     */
    public static final int ONE_MINUTE = 1000 * 60;

    /**
     * True once more than 60,000 ms have passed since updatedAt; a timestamp in the future is
     * never old.
     */
    public boolean isOld() {
        Date now = new Date();
        long result = now.getTime() - updatedAt.getTime();
        return result > ONE_MINUTE;
    }

    public LatLng getLocation() {
        return location;
    }

    /**
     * Update the x, y position of the blue dot using a raw GPS location.
     * @param location - phone raw GPS location
     * @param refFlag - the floor level (0 to 2) selecting the reference point
     */
    public void setCoordinates(Location location, int refFlag) {
        // Converts GPS to map pixels, then stores them through Entity's setCoordinates.
        PointF p = mseCoordinateForGPSLocation(location, refFlag);
        this.setCoordinates(p.x, p.y);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Entity's equality is checked first so fields held there also take part.
        if (!super.equals(o)) return false;

        PwBlueDot pwBlueDot = (PwBlueDot) o;

        if (buildingId != pwBlueDot.buildingId) return false;
        if (level != pwBlueDot.level) return false;
        if (location != null ? !location.equals(pwBlueDot.location) : pwBlueDot.location != null)
            return false;
        if (macAddress != null ? !macAddress.equals(pwBlueDot.macAddress) : pwBlueDot.macAddress != null)
            return false;
        return !(updatedAt != null ? !updatedAt.equals(pwBlueDot.updatedAt) : pwBlueDot.updatedAt != null);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the 64-bit id into 32 bits as Long.hashCode does, keeping hashCode consistent with
        // equals.
        result = 31 * result + (int) (buildingId ^ (buildingId >>> 32));
        result = 31 * result + level;
        result = 31 * result + (macAddress != null ? macAddress.hashCode() : 0);
        result = 31 * result + (updatedAt != null ? updatedAt.hashCode() : 0);
        result = 31 * result + (location != null ? location.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PwBlueDot{" +
                "buildingId=" + buildingId +
                ", level=" + level +
                ", macAddress='" + macAddress + '\'' +
                ", updatedAt=" + updatedAt +
                ", location=" + location +
                '}';
    }
}

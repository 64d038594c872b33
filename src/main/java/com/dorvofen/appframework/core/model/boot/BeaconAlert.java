/*
 * Holds one alert record, filled from JSON by Gson through the @SerializedName keys on its private
 * fields, or through the setters, and carried between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor move the ten fields in one shared fixed order, and
 * Android uses the CREATOR field to reach that constructor when unpacking. toString prints each
 * field under its JSON key, so log output lines up with the payload.
 */
package com.dorvofen.appframework.core.model.boot;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BeaconAlert implements Parcelable {

    /**
     * Keys come from the private constants at the bottom of the class; the forward reference
     * compiles because they are compile-time constants. A key missing from the JSON leaves its
     * field at null, false or 0.
     */
    @SerializedName(FIELD_ALERT_CONTENT_TYPE)
    private String mAlertContentType;

    @SerializedName(FIELD_ALERT_HTML_MESSAGE)
    private String mAlertHTMLMessage;

    @SerializedName(FIELD_ALERT_MESSAGE)
    private String mAlertMessage;

    @SerializedName(FIELD_ALERT_NAME)
    private String mAlertName;

    @SerializedName(FIELD_ALERT_ACTIVE)
    private boolean mAlertActive;

    @SerializedName(FIELD_ALERT_CONTENT_ID)
    private String mAlertContentId;

    @SerializedName(FIELD_PROXIMITY_ALERT_CLASS)
    private String mProximityAlertClass;

    @SerializedName(FIELD_ALERT_CONTENT_ACTION)
    private String mAlertContentAction;

    /**
     * A plain int, so a cooldown absent from the JSON reads as 0, the same as an explicit 0.
     */
    @SerializedName(FIELD_ALERT_COOLDOWN)
    private int mAlertCooldown;

    @SerializedName(FIELD_ALERT_PROXIMITY)
    private String mAlertProximity;

    public void setAlertContentType(final String alertContentType) {
        mAlertContentType = alertContentType;
    }

    public String getAlertContentType() {
        return mAlertContentType;
    }

    public void setAlertHTMLMessage(final String alertHTMLMessage) {
        mAlertHTMLMessage = alertHTMLMessage;
    }

    public String getAlertHTMLMessage() {
        return mAlertHTMLMessage;
    }

    public void setAlertMessage(final String alertMessage) {
        mAlertMessage = alertMessage;
    }

    public String getAlertMessage() {
        return mAlertMessage;
    }

    public void setAlertName(final String alertName) {
        mAlertName = alertName;
    }

    public String getAlertName() {
        return mAlertName;
    }

    public void setAlertActive(final boolean alertActive) {
        mAlertActive = alertActive;
    }

    public boolean isAlertActive() {
        return mAlertActive;
    }

    public void setAlertContentId(final String alertContentId) {
        mAlertContentId = alertContentId;
    }

    public String getAlertContentId() {
        return mAlertContentId;
    }

    public void setProximityAlertClass(final String proximityAlertClass) {
        mProximityAlertClass = proximityAlertClass;
    }

    public String getProximityAlertClass() {
        return mProximityAlertClass;
    }

    public void setAlertContentAction(final String alertContentAction) {
        mAlertContentAction = alertContentAction;
    }

    public String getAlertContentAction() {
        return mAlertContentAction;
    }

    public void setAlertCooldown(final int alertCooldown) {
        mAlertCooldown = alertCooldown;
    }

    public int getAlertCooldown() {
        return mAlertCooldown;
    }

    public void setAlertProximity(final String alertProximity) {
        mAlertProximity = alertProximity;
    }

    public String getAlertProximity() {
        return mAlertProximity;
    }

    /**
     * Android looks up this public static field by name to rebuild instances. createFromParcel
     * hands the parcel to the Parcel constructor, and newArray only allocates an empty array of
     * the requested size.
     */
    public static final Creator<BeaconAlert> CREATOR = new Creator<BeaconAlert>() {
        @Override
        public BeaconAlert createFromParcel(final Parcel in) {
            return new BeaconAlert(in);
        }

        @Override
        public BeaconAlert[] newArray(final int size) {
            return new BeaconAlert[size];
        }

    };

    /**
     * Gson and callers that fill the object through setters use this constructor; every field
     * starts as null, false or 0.
     */
    public BeaconAlert() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, so adding, removing or moving a
     * field on one side without the other shifts every later read onto the wrong value. The
     * boolean comes back true only when the stored int is 1.
     */
    public BeaconAlert(final Parcel in) {
        mAlertContentType = in.readString();
        mAlertHTMLMessage = in.readString();
        mAlertMessage = in.readString();
        mAlertName = in.readString();
        mAlertActive = in.readInt() == 1;
        mAlertContentId = in.readString();
        mProximityAlertClass = in.readString();
        mAlertContentAction = in.readString();
        mAlertCooldown = in.readInt();
        mAlertProximity = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors, which fits here because only strings and
        // ints are written.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // This order is the wire format read back by the Parcel constructor: eight strings and two
        // ints, with mAlertActive as 1 or 0 and mAlertCooldown written as is.
        dest.writeString(mAlertContentType);
        dest.writeString(mAlertHTMLMessage);
        dest.writeString(mAlertMessage);
        dest.writeString(mAlertName);
        dest.writeInt(mAlertActive ? 1 : 0);
        dest.writeString(mAlertContentId);
        dest.writeString(mProximityAlertClass);
        dest.writeString(mAlertContentAction);
        dest.writeInt(mAlertCooldown);
        dest.writeString(mAlertProximity);
    }

    @Override
    public String toString() {
        // Uses the same constants as the JSON keys, giving for example "alertContentType = text,
        // alertHTMLMessage = null, ..., alertCooldown = 30"; null fields print as the word null.
        return FIELD_ALERT_CONTENT_TYPE + " = " + mAlertContentType
                + ", " + FIELD_ALERT_HTML_MESSAGE + " = " + mAlertHTMLMessage
                + ", " + FIELD_ALERT_MESSAGE + " = " + mAlertMessage
                + ", " + FIELD_ALERT_NAME + " = " + mAlertName
                + ", " + FIELD_ALERT_ACTIVE + " = " + mAlertActive
                + ", " + FIELD_ALERT_CONTENT_ID + " = " + mAlertContentId
                + ", " + FIELD_PROXIMITY_ALERT_CLASS + " = " + mProximityAlertClass
                + ", " + FIELD_ALERT_CONTENT_ACTION + " = " + mAlertContentAction
                + ", " + FIELD_ALERT_COOLDOWN + " = " + mAlertCooldown
                + ", " + FIELD_ALERT_PROXIMITY + " = " + mAlertProximity;
    }

    private static final String FIELD_ALERT_CONTENT_TYPE = "alertContentType";

    private static final String FIELD_ALERT_HTML_MESSAGE = "alertHTMLMessage";

    private static final String FIELD_ALERT_MESSAGE = "alertMessage";

    private static final String FIELD_ALERT_NAME = "alertName";

    private static final String FIELD_ALERT_ACTIVE = "alertActive";

    private static final String FIELD_ALERT_CONTENT_ID = "alertContentId";

    private static final String FIELD_PROXIMITY_ALERT_CLASS = "proximityAlertClass";

    private static final String FIELD_ALERT_CONTENT_ACTION = "alertContentAction";

    private static final String FIELD_ALERT_COOLDOWN = "alertCooldown";

    private static final String FIELD_ALERT_PROXIMITY = "alertProximity";

}

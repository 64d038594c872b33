/*
 * Holds one feed item (a deal, exclusive, news or event item) that is built from a database cursor
 * row or restored from a Parcel, and answers questions about its type, expiry and categories. The
 * type checks compare eventType with the four category constants, ignoring case. The expiry checks
 * combine those type checks with the expires flag and with dates parsed by DateUtil, and any parse
 * failure counts as not expired. The compare methods return negative, zero or positive in
 * Comparator style for ordering by sponsorship, vendor, end date and name. writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.obmevio.gundealio.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.obmevio.gundealio.GunApp;
import com.obmevio.gundealio.util.DateUtil;

import java.text.ParseException;
import java.util.Arrays;

/**
 * Model class for Gundealio Object
 *
 * @category Model
 */
public class GDEvent implements Parcelable {

    public static final String CATEGORY_DEALS = "Deals";
    public static final String CATEGORY_EXCLUSIVES = "Exclusives";
    public static final String CATEGORY_NEWS = "News";
    public static final String CATEGORY_EVENTS = "Events";

    public String id, name;
    @SerializedName("thumbnail_url")
    public String thumbnailUrl;
    @SerializedName("detail_image_url")
    public String detailImageUrl;
    @SerializedName("event_type")
    public String eventType;
    @SerializedName("event_url")
    public String eventUrl;
    @SerializedName("event_description")
    public String eventDescription;
    @SerializedName("start_date")
    public String startDate;
    @SerializedName("end_date")
    public String endDate;
    public String updatedAt;
    public String[] categories;

    public boolean isSponsored;
    public String createdAt;
    public String schemaId, structureId;
    @SerializedName("end_time")
    public String endTime;
    @SerializedName("event_id")
    public String eventId;
    @SerializedName("start_time")
    public String startTime;
    @SerializedName("vendor")
    public String vendor;
    @SerializedName("isLimited")
    public boolean isLimited;
    @SerializedName("expires")
    public boolean expires;
    @SerializedName("hasLimitedQuantities")
    public boolean hasLimitedQuantities;

    /**
     * Reads each field by column name from the cursor's current row, so the cursor must already be
     * positioned on a row. The Categories column holds a JSON array of strings, which Gson turns
     * into the categories array. A flag column counts as true only when it holds 1, so 0, 2 or
     * null all give false. createdAt, schemaId, structureId, startTime, endTime and eventId are
     * not read here and stay null.
     */
    public GDEvent(Cursor cursor) {
        id = cursor.getString(cursor.getColumnIndex("EventID"));
        name = cursor.getString(cursor.getColumnIndex("Name")).trim();
        thumbnailUrl = cursor.getString(cursor.getColumnIndex("ThumbnailIURL"));
        detailImageUrl = cursor.getString(cursor.getColumnIndex("ImageURL"));
        eventType = cursor.getString(cursor.getColumnIndex("EventType"));
        eventUrl = cursor.getString(cursor.getColumnIndex("EventUrl"));
        eventDescription = cursor.getString(cursor.getColumnIndex("Description"));
        startDate = cursor.getString(cursor.getColumnIndex("StartDate"));
        endDate = cursor.getString(cursor.getColumnIndex("EndDate"));
        updatedAt = cursor.getString(cursor.getColumnIndex("UpdatedAt"));
        categories = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("Categories")), String[].class);
        vendor = cursor.getString(cursor.getColumnIndex("Vendor"));
        isSponsored = cursor.getInt(cursor.getColumnIndex("Sponsored")) == 1;
        isLimited = cursor.getInt(cursor.getColumnIndex("isLimited")) == 1;
        hasLimitedQuantities = cursor.getInt(cursor.getColumnIndex("hasLimitedQuantities")) == 1;
        expires = cursor.getInt(cursor.getColumnIndex("expires")) == 1;

        // A missing end date is treated as a far-future date
        if (TextUtils.isEmpty(endDate))
            endDate = "01/01/2050";
        // Null start dates and vendors become empty strings, so later string calls never meet
        // null. A present vendor is trimmed, so " abc " becomes "abc".
        if (TextUtils.isEmpty(startDate))
            startDate = "";
        if (TextUtils.isEmpty(vendor))
            vendor = "";
        else
            vendor = vendor.trim();
    }

    public boolean isDeal() {
        return !TextUtils.isEmpty(eventType) && eventType.equalsIgnoreCase(CATEGORY_DEALS);
    }

    /**
     * True only for a deal whose expires flag is set and for which DateUtil.expires returns true
     * on the parsed end date. Non-deals and deals without the flag stop at the short-circuit
     * before any parsing. An end date that fails to parse leaves the initial false.
     */
    public boolean isDealExpired() {
        boolean isExpired = false;
        try {
            isExpired = (isDeal() && expires) && DateUtil.expires(DateUtil.toDate(endDate));
        } catch (ParseException ignored) {

        }
        return isExpired;
    }

    /**
     * Non-deals always count as current. For a deal, the result comes from DateUtil.isLive on the
     * parsed start date. A ParseException leaves the result false, so a deal whose start date
     * cannot be parsed is never current.
     */
    public boolean isDealCurrent() {
        boolean isCurrent = false;
        try {
            isCurrent = isDeal()? DateUtil.isLive(DateUtil.toDate(startDate)) : true;
        } catch (ParseException ignored) {

        }
        return isCurrent;
    }

    /**
     * Applies the same rule as isDealExpired to exclusives: the expires flag must be set and
     * DateUtil.expires must hold for the parsed end date.
     */
    public boolean isExclusiveExpired() {
        boolean isExpired = false;
        try {
            isExpired = (isExclusive() && expires) && DateUtil.expires(DateUtil.toDate(endDate));
        } catch (ParseException ignored) {

        }
        return isExpired;
    }

    /**
     * Unlike deals and exclusives, events ignore the expires flag and depend only on the end date.
     * An end date that cannot be parsed leaves the result false.
     */
    public boolean isEventExpired() {
        boolean isExpired = false;
        try {
            if (isEvent())
                isExpired = DateUtil.expires(DateUtil.toDate(endDate));
        } catch (ParseException ignored) {

        }
        return isExpired;
    }

    /**
     * eventType can equal only one category, so at most one of these three checks can be true, and
     * news items are never expired.
     */
    public boolean isExpired() {
        return (isDealExpired() || isExclusiveExpired() || isEventExpired());
    }

    public boolean isExclusive() {
        return !TextUtils.isEmpty(eventType) && eventType.equalsIgnoreCase(CATEGORY_EXCLUSIVES);
    }

    public boolean isNews() {
        return !TextUtils.isEmpty(eventType) && eventType.equalsIgnoreCase(CATEGORY_NEWS);
    }

    public boolean isEvent() {
        return !TextUtils.isEmpty(eventType) && eventType.equalsIgnoreCase(CATEGORY_EVENTS);
    }

    /**
     * Depends on the display text that DateUtil builds for this event through GunApp.sApp.
     * Changing that text breaks this test, and the match ignores case.
     */
    public boolean doesNotExpire() {
        return DateUtil.getEventDate(GunApp.sApp, this).equalsIgnoreCase("Does Not Expire");
    }

    /**
     * Matches category names ignoring case and returns true at the first hit. An empty query, or a
     * null or empty categories array, gives false.
     */
    public boolean containsCategory(@NonNull String category) {
        boolean categoryMatches = false;
        if (!TextUtils.isEmpty(category) && categories != null && categories.length > 0) {
            final int length = categories.length;
            for (int i = 0; i < length; i++) {
                if (categories[i].equalsIgnoreCase(category))
                    return true;
            }
        }
        return categoryMatches;
    }

    @Override
    public String toString() {
        return "GDEventCME{" +
                "name='" + name + '\'' +
                ", categories=" + Arrays.toString(categories) +
                ", createdAt='" + createdAt + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", id='" + id + '\'' +
                ", schemaId='" + schemaId + '\'' +
                ", structureId='" + structureId + '\'' +
                ", isSponsored=" + isSponsored +
                ", detailImageUrl='" + detailImageUrl + '\'' +
                ", endDate='" + endDate + '\'' +
                ", endTime='" + endTime + '\'' +
                ", eventDescription='" + eventDescription + '\'' +
                ", eventId='" + eventId + '\'' +
                ", eventType='" + eventType + '\'' +
                ", eventUrl='" + eventUrl + '\'' +
                ", startDate='" + startDate + '\'' +
                ", startTime='" + startTime + '\'' +
                ", vendor='" + vendor + '\'' +
                ", isLimited=" + isLimited +
                ", expires=" + expires +
                ", hasLimitedQuantities=" + hasLimitedQuantities +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in a fixed order that the Parcel constructor reads back in exactly the
        // same order. Adding or moving a field in one place but not the other shifts every later
        // value. Each boolean travels as one byte, 1 or 0.
        dest.writeString(this.name);
        dest.writeStringArray(this.categories);
        dest.writeString(this.createdAt);
        dest.writeString(this.updatedAt);
        dest.writeString(this.id);
        dest.writeString(this.schemaId);
        dest.writeString(this.structureId);
        dest.writeByte(this.isSponsored ? (byte) 1 : (byte) 0);
        dest.writeString(this.detailImageUrl);
        dest.writeString(this.endDate);
        dest.writeString(this.endTime);
        dest.writeString(this.eventDescription);
        dest.writeString(this.eventId);
        dest.writeString(this.eventType);
        dest.writeString(this.eventUrl);
        dest.writeString(this.startDate);
        dest.writeString(this.startTime);
        dest.writeString(this.vendor);
        dest.writeByte(this.isLimited ? (byte) 1 : (byte) 0);
        dest.writeByte(this.expires ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasLimitedQuantities ? (byte) 1 : (byte) 0);
        dest.writeString(this.thumbnailUrl);
    }

    /**
     * Reads fields in the order writeToParcel writes them, and any nonzero byte reads as true.
     */
    protected GDEvent(Parcel in) {
        this.name = in.readString();
        this.categories = in.createStringArray();
        this.createdAt = in.readString();
        this.updatedAt = in.readString();
        this.id = in.readString();
        this.schemaId = in.readString();
        this.structureId = in.readString();
        this.isSponsored = in.readByte() != 0;
        this.detailImageUrl = in.readString();
        this.endDate = in.readString();
        this.endTime = in.readString();
        this.eventDescription = in.readString();
        this.eventId = in.readString();
        this.eventType = in.readString();
        this.eventUrl = in.readString();
        this.startDate = in.readString();
        this.startTime = in.readString();
        this.vendor = in.readString();
        this.isLimited = in.readByte() != 0;
        this.expires = in.readByte() != 0;
        this.hasLimitedQuantities = in.readByte() != 0;
        this.thumbnailUrl = in.readString();
    }

    /**
     * Lets Android rebuild single GDEvent objects and arrays of them from a Parcel, as the
     * Parcelable contract requires.
     */
    public static final Creator<GDEvent> CREATOR = new Creator<GDEvent>() {
        @Override
        public GDEvent createFromParcel(Parcel source) {
            return new GDEvent(source);
        }

        @Override
        public GDEvent[] newArray(int size) {
            return new GDEvent[size];
        }
    };

    /**
     * Puts sponsored events first. If this is sponsored and o is not, the result is -1; the
     * reverse gives 1, and matching flags give 0.
     */
    public int compareBySponsored(GDEvent o) {
        int pos;
        if (isSponsored && o.isSponsored || (!isSponsored && !o.isSponsored)) {
            pos = 0;
        } else if (isSponsored)
            pos = -1;
        else
            pos = 1;
        return pos;
    }

    /**
     * Vendor comparison ignores case. A null vendor sorts after any non-null one, and two null
     * vendors compare as equal.
     */
    public int compareByVendor(GDEvent o) {
        int pos;
        if (vendor != null && o.vendor != null)
            pos = vendor.toLowerCase().compareTo(o.vendor.toLowerCase());
        else if (vendor == null && o.vendor == null)
            pos = 0;
        else if (vendor == null)
            pos = 1;
        else
            pos = -1;
        return pos;
    }

    /**
     * Events that never expire sort after those with an end date, and two events that never expire
     * compare as equal. Otherwise DateUtil.compareEndDate decides. doesNotExpire rebuilds its
     * display text on every call, and this method calls it several times per comparison.
     */
    public int compareByEndDate(GDEvent o) {
        int pos;
        if (doesNotExpire() && o.doesNotExpire()) {
            pos = 0; // models have no relations by time
        } else if (doesNotExpire() && !o.doesNotExpire()) {
            pos = 1; // end date comes first
        } else if (!doesNotExpire() && o.doesNotExpire()) {
            pos = -1;
        } else {
            pos = DateUtil.compareEndDate(this, o);
        }
        return pos;
    }

    /**
     * Strips every dollar sign from both names before a case-insensitive comparison, so "$5 off"
     * and "5 OFF" compare as equal. A null name sorts after a non-null one, and two null names
     * compare as equal.
     */
    public int compareCustomText(GDEvent o) {
        int pos;
        if (name != null && o.name != null) {
            final String text1 = name.replaceAll("\\$", "");
            final String text2 = o.name.replaceAll("\\$", "");
            pos = text1.compareToIgnoreCase(text2);
        } else if (name == null && o.name == null)
            pos = 0;
        else if (name == null)
            pos = 1;
        else
            pos = -1;
        return pos;
    }
}

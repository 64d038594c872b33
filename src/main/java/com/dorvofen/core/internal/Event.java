package com.dorvofen.core.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Analytics event that can be parcelled into a service intent and stored as a cache row. An id of
 * -1 means it has not been stored yet.
 */
public class Event implements Parcelable {

    public static final int TYPE_INTERNAL = 0;
    public static final int TYPE_USER_GENERATED = 1;

    private long _id;
    private String mEndpoint;
    private String mBody;
    private String mSessionId;
    /**
     * Set only when the value is TYPE_INTERNAL or TYPE_USER_GENERATED; otherwise the TYPE_INTERNAL
     * default stays.
     */
    protected int mEventType;

    /**
     * Endpoint, body and session id are all required. The null checks run in order endpoint, body,
     * then session id, and the first null throws.
     */
    public Event(String endpoint, String body, String sessionId) {
        this();
        if (endpoint != null) {
            if (body != null) {
                if (sessionId != null) {
                    mEndpoint = endpoint;
                    mBody = body;
                    mSessionId = sessionId;
                } else {
                    throw new IllegalArgumentException("Session id cannot be null");
                }
            } else {
                throw new IllegalArgumentException("Body cannot be null");
            }
        } else {
            throw new IllegalArgumentException("Endpoint cannot be null");
        }
    }

    public Event(String endpoint, String body, String sessionId, int eventType) {
        this(endpoint, body, sessionId);
        if (eventType == TYPE_INTERNAL || eventType == TYPE_USER_GENERATED) {
            mEventType = eventType;
        }
    }

    private Event() {
        _id = -1;
        mEventType = TYPE_INTERNAL;
    }

    /**
     * The cursor columns must be in the order id, endpoint, body, event type, session id. Session
     * id is read from index 4 and type from index 3.
     */
    protected Event(Cursor c) {
        this();
        _id = c.getLong(0);
        mEndpoint = c.getString(1);
        mBody = c.getString(2);
        mSessionId = c.getString(4);
        mEventType = c.getInt(3);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Any change to one must be
     * made to the other.
     */
    Event(Parcel parcel) {
        _id = parcel.readLong();
        mEndpoint = parcel.readString();
        mBody = parcel.readString();
        mSessionId = parcel.readString();
        mEventType = parcel.readInt();
    }

    /**
     * Sets the id of the event as recorded in the database, normally you'd never use this method
     * as this information is set internally.
     *
     * @param id the id
     */
    public void setDbId(final long id) {
    	_id = id;
    }

    /**
     * @return the database id for the event
     */
    public long getId() {
        return _id;
    }

    /**
     * @return the sessionId for this event
     */
    public String getSessionId() {
        return mSessionId;
    }

    /**
     * @return the endpoint this event will be sent to
     */
    public String getEndpoint() {
        return mEndpoint;
    }

    /**
     * Sets the endpoint for this event.
     *
     * @param endpoint the end point to send this event to
     */
    public void setEndpoint(String endpoint) {
        mEndpoint = endpoint;
    }

    /**
     * @return the body of the event
     */
    public String getBody() {
        return mBody;
    }

    /**
     * Sets the body of the event, there is no internal validation on this event.
     *
     * @param body the data to set
     */
    public void setBody(String body) {
        mBody = body;
    }

    /**
     * Returns the event type
     *
     * @return {@link Event#TYPE_INTERNAL}, or {@link Event#TYPE_USER_GENERATED}
     */
    public int getEventType() {
        return mEventType;
    }

    /**
     * Converts the current event into a content values, normally developers will never use this method, but
     * it does come in handy in certain situations
     *
     * @return the converted finished {@link ContentValues}
     */
    public final ContentValues toContentValues() {
        // The id is left out so the database can assign one on insert.
        ContentValues values = new ContentValues();
        values.put("body", mBody);
        values.put("endpoint", mEndpoint);
        values.put("event_type", mEventType);
        values.put("session_id", mSessionId);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeString(mEndpoint);
        dest.writeString(mBody);
        dest.writeString(mSessionId);
        dest.writeInt(mEventType);
    }

    public final static Creator<Event> CREATOR = new Creator<Event>() {

        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }

    };

    @Override
    public String toString() {
        return "Event [_id=" + _id + ", mEndpoint=" + mEndpoint + ", mBody="
                + mBody + ", mSessionId=" + mSessionId + ", mEventType="
                + mEventType + "]";
    }
    
    /**
     * Returns the body's "action" field, or the whole body when it is not JSON or has no "action"
     * key.
     */
    public String getAction() {
        String action = mBody;
        try {
            JSONObject json = new JSONObject(mBody);
            action = json.getString("action");
        } catch (JSONException e) {
        }
        return action;
    }

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Equality and hashing include the id, so the same event before and after being stored
		// with a new id does not match. Pending-list lookups depend on this.
		result = prime * result + (int) (_id ^ (_id >>> 32));
		result = prime * result + ((mBody == null) ? 0 : mBody.hashCode());
		result = prime * result
				+ ((mEndpoint == null) ? 0 : mEndpoint.hashCode());
		result = prime * result + mEventType;
		result = prime * result
				+ ((mSessionId == null) ? 0 : mSessionId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Event other = (Event) obj;
		if (_id != other._id)
			return false;
		if (mBody == null) {
			if (other.mBody != null)
				return false;
		} else if (!mBody.equals(other.mBody))
			return false;
		if (mEndpoint == null) {
			if (other.mEndpoint != null)
				return false;
		} else if (!mEndpoint.equals(other.mEndpoint))
			return false;
		if (mEventType != other.mEventType)
			return false;
		if (mSessionId == null) {
			if (other.mSessionId != null)
				return false;
		} else if (!mSessionId.equals(other.mSessionId))
			return false;
		return true;
	}

}

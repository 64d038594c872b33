package com.dorvofen.cme.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvofen.core.PwLog;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *  The collection of contents for a container.
 */
public class PwContents implements Parcelable {

    public static final String TAG = "PwContents";
    private String serverResponse;
    private JSONArray contents;
    private PwPagination pagination;
    private boolean hasNext = false;

    /**
     * Creates ans instance of {@link PwContents}.
     */
    public PwContents() {

    }

    /**
     * Creates an instance of {@link PwContents} with parcel.
     * @param in the Parcel for {@link PwContents}.
     */
    public PwContents(Parcel in) {
        // Reads in the same order writeToParcel writes: serverResponse, pagination, hasNext flag,
        // then contents.
        serverResponse = in.readString();
        pagination = in.readParcelable(PwPagination.class.getClassLoader());
        // The flag is one byte, 0x01 for true and any other value for false.
        hasNext = in.readByte() == (byte) 0x01;

        // The JSON array is carried as its string form because JSONArray is not Parcelable; null
        // stands for no contents.
        final String contentsStr = in.readString();

        if (contentsStr != null) {
            try {
                // If the string cannot be parsed, contents stays null and only a log line records
                // it.
                contents = new JSONArray(contentsStr);
            } catch (JSONException e) {
                PwLog.p(TAG, "Error parceling contents field");
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(serverResponse);
        out.writeParcelable(pagination, flags);
        out.writeByte((byte) (hasNext ? 0x01 : 0x00));
        // Mirrors the read side: null is written when there are no contents.
        out.writeString(contents != null ? contents.toString() : null);
    }

    /**
     * Compares the object of other with this object for equality. Computes
     * equality based on the {@link #serverResponse}, {@link #hasNext},
     * {@link #pagination}, and {@link #contents} fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PwContents that = (PwContents) o;

        if (hasNext != that.hasNext) return false;
        // JSONArray does not override equals, so this compares identity, and an instance rebuilt
        // from a parcel does not equal its source.
        if (contents != null ? !contents.equals(that.contents) : that.contents != null) return false;
        if (pagination != null ? !pagination.equals(that.pagination) : that.pagination != null) return false;
        if (serverResponse != null ? !serverResponse.equals(that.serverResponse) : that.serverResponse != null)
            return false;

        return true;
    }

    /**
     * Returns the hash code computed from the {@link #serverResponse},
     * {@link #hasNext}, {@link #pagination}, and {@link #contents} fields.
     */
    @Override
    public int hashCode() {

        int result = serverResponse != null ? serverResponse.hashCode() : 0;

        result = 31 * result + (pagination != null ? pagination.hashCode() : 0);
        result = 31 * result + (hasNext ? 0x1 : 0x0);
        result = 31 * result + (contents != null ? contents.hashCode() : 0);

        return result;
    }

    public static final Parcelable.Creator<PwContents> CREATOR = new Parcelable.Creator<PwContents>() {

		@Override
		public PwContents createFromParcel(Parcel source) {
			return new PwContents(source);
		}

		@Override
		public PwContents[] newArray(int size) {
			return new PwContents[size];
		}
	};

    /**
     * Get the server response string.
     *
     * @return String server response string
     */
    public String getServerResponse() {
        return serverResponse;
    }

    /**
     * Get the contents associated with container.
     *
     * @return JSONArray contents.
     */
    public JSONArray getContents() {
        return contents;
    }

    /**
     * Get pagination information for contents.
     *
     * @return pagination information.
     */
    public PwPagination getPagination() {
        return pagination;
    }

    /**
     * Discover whether or not more contents are available.
     * @return boolean determining whether or not more contents are available.
     */
    public boolean hasNext() {
        return hasNext;
    }

    public void setServerResponse(String serverResponse) {
        // A null argument is ignored and the previous value is kept, so this setter can never
        // clear the response.
        if (null != serverResponse) {
            this.serverResponse = serverResponse;
        }
    }

    public void setContents(JSONArray contents) {
        this.contents = contents;
    }

    public void setPagination(PwPagination pagination) {
        this.pagination = pagination;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }


}

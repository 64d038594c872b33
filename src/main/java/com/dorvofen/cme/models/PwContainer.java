package com.dorvofen.cme.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvofen.core.PwLog;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Container of the Content.
 *
 * A container with metadata about a group of content
 * Container {
 *   id: STRING
 *   name: STRING
 *   tags: [STRING]
 *   createdAt, updatedAt: STRING
 * }
 */
public class PwContainer implements Parcelable {

	/**
	 * Key names shared by the JSON constructor and toJSONObject(); changing one changes both the
	 * parsed and the produced format.
	 */
	public static final String TAG = "PwContainer";
	protected static final String KEY_ORG_ID = "orgId";
	public static final String KEY_ID = "id";
	public static final String KEY_NAME = "name";
	public static final String KEY_TAGS = "tags";
	public static final String KEY_CREATEDATE = "createdAt";
	public static final String KEY_UPDATEDATE = "updatedAt";

	private String id;
	private int orgId;
	private String name;
    private String[] tags;
    private String createdAt;
    private String updatedAt;

	// Raw JSON the container was parsed from.
	private String serverResponse;

	/**
	 * Creates an instace of {@link PwContainer}.
	 */
	public PwContainer() {
	}

	/**
	 * Creates an instace of {@link PwContainer}.
	 */
	public PwContainer(Parcel in) {
		// Fields are read in exactly the order writeToParcel writes them; adding or reordering a
		// field means changing both methods together.
		this.id = in.readString();
		this.orgId = in.readInt();
		this.name = in.readString();
		// createStringArray returns null when a null array was written, so a container without
		// tags stays without tags after parceling.
		this.tags = in.createStringArray();
		this.createdAt = in.readString();
		this.updatedAt = in.readString();
		this.serverResponse = in.readString();
	}

	/**
	 * Creates an instance of {@link PwContainer} and parses the {@link JSONObject} to map the variables.
	 * @param containerJson the {@link JSONObject} used to map to the appropriet variables.
	 */
	public PwContainer(JSONObject containerJson) {
		// A null JSON object leaves every field at its default, with orgId 0 rather than -1.
		if (containerJson != null) {
			// The raw JSON is kept before any key is parsed, so it is set even when every later
			// lookup fails.
			serverResponse = containerJson.toString();

			try {
				// orgId is read first and falls back to -1, which tells an absent or non-integer
				// orgId apart from the default 0.
				orgId = containerJson.getInt(KEY_ORG_ID);
			} catch (JSONException e) {
				orgId = -1;
			}

			try {
				// Each key is parsed in its own try block so that one missing key does not stop
				// the others from being read; a missing key leaves its field null.
				id = containerJson.getString(KEY_ID);
			} catch (JSONException e) {
				PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_ID + ".");
			}

			try {
				name = containerJson.getString(KEY_NAME);
			} catch (JSONException e) {
				PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_NAME + ".");
			}

			try {
                JSONArray jsonArray = containerJson.getJSONArray(KEY_TAGS);
                // required to initialize to empty str[]
                String[] tags;

                // A present but empty "tags" array gives an empty array, while a missing key
                // leaves tags null; callers see the two cases differently.
                if (jsonArray != null && jsonArray.length() != 0) {
                    final int tagSize = jsonArray.length();
                    tags = new String[tagSize];

                    for (int i = 0; i < tagSize; i++) {
                        // getString turns non-string elements into their string form, e.g. 5
                        // becomes "5".
                        tags[i] = jsonArray.getString(i);
                    }
                } else {
                    tags = new String[0];
                }

                this.tags = tags;
			} catch (JSONException e) {
				PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_TAGS + ".");
			}

            try {
                createdAt = containerJson.getString(KEY_CREATEDATE);
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_CREATEDATE + ".");
            }

            try {
                updatedAt = containerJson.getString(KEY_UPDATEDATE);
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_UPDATEDATE + ".");
            }
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Write order must match the Parcel constructor read order.
		out.writeString(this.id);
		out.writeInt(this.orgId);
		out.writeString(this.name);
		out.writeStringArray(this.tags);
		out.writeString(this.createdAt);
		out.writeString(this.updatedAt);
		out.writeString(this.serverResponse);
	}

	public static final Parcelable.Creator<PwContainer> CREATOR = new Parcelable.Creator<PwContainer>() {
		public PwContainer createFromParcel(Parcel in) {
			return new PwContainer(in);
		}

		public PwContainer[] newArray(int size) {
			return new PwContainer[size];
		}
	};

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((createdAt == null) ? 0 : createdAt.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + orgId;
		result = prime * result
				+ ((serverResponse == null) ? 0 : serverResponse.hashCode());
		result = prime * result + Arrays.hashCode(tags);
		result = prime * result
				+ ((updatedAt == null) ? 0 : updatedAt.hashCode());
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
		// serverResponse takes part in equality, so two containers with the same parsed values but
		// different raw JSON are not equal.
		PwContainer other = (PwContainer) obj;
		if (createdAt == null) {
			if (other.createdAt != null)
				return false;
		} else if (!createdAt.equals(other.createdAt))
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (orgId != other.orgId)
			return false;
		if (serverResponse == null) {
			if (other.serverResponse != null)
				return false;
		} else if (!serverResponse.equals(other.serverResponse))
			return false;
		// Arrays.equals compares element by element, and two null tag arrays count as equal.
		if (!Arrays.equals(tags, other.tags))
			return false;
		if (updatedAt == null) {
			if (other.updatedAt != null)
				return false;
		} else if (!updatedAt.equals(other.updatedAt))
			return false;
		return true;
	}

	/**
	 * Get the unique id for the container.
	 *
	 * @return String The unique container id
	 */
	public String getId() {
		return id;
	}

	/**
	 * Get the organization id associated with this container.
	 *
	 * @return int The organization id associated with this container
	 */
	protected int getOrgId() {
		return orgId;
	}

	/**
	 * Get the container name.
	 *
	 * @return String A human readable name for the container
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get the tags for the container.
	 *
	 * @return String[] tags for the container
	 */
	public String[] getTags() {
		// Returns the stored array itself, so changes to it show in this container.
		return tags;
	}

	/**
	 * Get the container creation date.
	 *
	 * @return String creation date of the container
	 */
	public String getCreationDate() {
		return createdAt;
	}

	/**
	 * Get the container last update date.
	 *
	 * @return String last update date of the container
	 */
	public String getLastUpdated() {
		return updatedAt;
	}

	/**
	 * Get the server response string.
	 *
	 * @return String server response string
	 */
	public String getServerResponse() {
		return serverResponse;
	}

	/**
	 * Set the unique container id.
	 *
	 * @param id The unique container id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Set the organization id associated with this container.
	 *
	 * @param orgId The organization id associated with this container
	 */
	protected void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	/**
	 * Set a human readable container name.
	 *
	 * @param name A human readable container name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Set the tags for a container.
	 *
	 * @param tags The tags to set for a container
	 */
	public void setTags(String[] tags) {
		this.tags = tags;
	}

	/**
	 * Set the creation date for the container.
	 *
	 * @param creationDate The creation date for the container
	 */
	public void setCreationDate(String creationDate) {
		this.createdAt = creationDate;
	}

	/**
	 * Set the last updated date for the container.
	 *
     * @param lastUpdated The last updated date for the container
     */
	public void setLastUpdated(String lastUpdated) {
		this.updatedAt = lastUpdated;
	}

	/**
	 * Set the server response string.
	 * 
	 * @param serverResponse The server response string
	 */
	public void setServerResponse(String serverResponse) {
		this.serverResponse = serverResponse;
	}

	/**
	 * Generate a {@link JSONObject} with the container variables already set.
	 * 
	 * @return The generated {@link JSONObject}. <b>If any JSONException
	 *         occurs, null will be returned.</b>
	 */
	public JSONObject toJSONObject() {
		// Null strings are written as "" and a null tag array as [], so the result always holds
		// every key; serverResponse is never written.
		JSONObject result = new JSONObject();

		try {
			result.put(KEY_ID, (id == null) ? "" : id);

			result.put(KEY_ORG_ID, orgId);

			result.put(KEY_NAME, name == null ? "" : name);

            JSONArray jsonTags = new JSONArray();
            if (tags != null && tags.length > 0) {
                for (String str : tags) {
                    jsonTags.put(str);
                }
            }

            result.put(KEY_TAGS, jsonTags);

            result.put(KEY_CREATEDATE, createdAt == null ? "" : createdAt);
            result.put(KEY_UPDATEDATE, updatedAt == null ? "" : updatedAt);
		} catch (JSONException exception) {
			PwLog.i(TAG, "Cannot build JSONObject.");
			// Callers must handle a null result.
			result = null;
		}

		return result;
	}
}

package com.dorvofen.cme.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvofen.cme.Utils;
import com.dorvofen.core.PwLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object that represents an instance of {@code PwSchema}.
 * 
 * A schema represents a table in a conceptual distributed database. Each schema
 * has fields that can be set.
 * 
 * 
 */
public class PwSchema implements Parcelable {

    /**
     * The key to represent the attributes.
     */
    public final static String KEY_ATTRIBUTES = "attributes";

    /**
     * the key to represent the creation date.
     */
    public final static String KEY_CREATEDATE = "createdAt";

    /**
     * the key to represent the fields.
     */
    public final static String KEY_FIELDS = "fields";

    /**
     * the key to represent the id.
     */
    public final static String KEY_ID = "id";

    /**
     * The key to represent the name.
     */
    public final static String KEY_NAME = "name";

    /**
     * the key to represent the org id.
     */
    protected final static String KEY_ORG_ID = "orgId";

    /**
     * The key to reprsent the tags.
     */
    public final static String KEY_TAGS = "tags";

    /**
     * the key to represent the last date updated.
     */
    public final static String KEY_UPDATEDATE = "updatedAt";

    /**
     * The class tag.
     */
    public final static String TAG = "PwSchema";

    /**
     * Required field for Android {@link Parcelable} class.
     */
    public static final Parcelable.Creator<PwSchema> CREATOR = new Parcelable.Creator<PwSchema>() {
        public PwSchema createFromParcel(Parcel in) {
            return new PwSchema(in);
        }

        public PwSchema[] newArray(int size) {
            return new PwSchema[size];
        }
    };

    /**
     * Unique identifier for this schema.
     */
    private String id;

    /**
     * Organization identifier that this schema is for.
     */
    private int orgId;

    /**
     * Descriptive name of schema.
     */
    private String name;

    /**
     * List of fields that describe the fields and constraints associated with each {@link PwSchema}
     */
    private PwField[] fields;

    /**
     * List of attributes associated with this schema.
     */
    private Map<String, String> attributes;

    /**
     * List of tags associated with this schema.
     */
    private String[] tags;

    /**
     * Timestamp indicating when schema was created.
     */
    private String creationDate;

    /**
     * Timestamp indicating when schema was last updated.
     */
    private String lastUpdated;

    /**
     * Server response returned when retrieved from web service.
     */
    private String serverResponse;


    /**
     * Default constructor.
     */
    public PwSchema() {
        // An empty id and an orgId of -1 mark the unset state. toJSONObject leaves both keys out
        // while they still hold these values.
        this.id = "";
        this.orgId = -1;
    }

    /**
     * Construct a {@link PwSchema} from a {@link JSONObject}. If the {@link JSONObject} is null, the schema keeps
     * its default values. If any fields can't be found within the JSONObject then the respective field will be
     * left at its default value.
     * 
     * @param schema - the JSONObject used to populate fields.
     */
    public PwSchema(JSONObject schema) {
        // Defaults are set before parsing, so any key that is missing or has the wrong type leaves
        // its field at this value.
        this.id = "";
        this.orgId = -1;

        if (schema != null) {
            // The whole input is kept as text. It is part of equals and hashCode, so two schemas
            // with the same fields but different source JSON are not equal.
            serverResponse = schema.toString();

            try {
                // Each key is parsed inside its own try, so one missing or badly typed key does
                // not stop the rest from being read.
                id = schema.getString(KEY_ID);
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_ID + ".");
            }

            try {
                orgId = schema.getInt(KEY_ORG_ID);
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_ORG_ID + ".");
            }

            try {
                name = schema.getString(KEY_NAME);
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_NAME + ".");
            }

            try {
                JSONArray fieldsArray = schema.getJSONArray(PwSchema.KEY_FIELDS);
                // An empty array leaves fields null rather than a zero-length array.
                if (fieldsArray != null && fieldsArray.length() > 0) {
                    int numFields = fieldsArray.length();
                    this.fields = new PwField[numFields];
                    for (int i = 0; i < numFields; i++) {
                        // Each slot starts as a default PwField, so an entry that is not an
                        // object, or is an empty object, still fills its position. The array
                        // length always matches the JSON array.
                        PwField field = new PwField();
                        try {
                            // An entry that is not an object yields null here, so the default
                            // field stays in its slot.
                            Object entry = fieldsArray.get(i);
                            JSONObject fieldJSON = (entry instanceof JSONObject) ? (JSONObject) entry : null;
                            if (fieldJSON != null && fieldJSON.length() > 0) {
                                field = new PwField(fieldJSON);
                            }
                        } catch (JSONException e) {
                            // we already have a default one
                        }
                        this.fields[i] = field;
                    }

                }
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_FIELDS + ".");
            }

            try {
                JSONObject attributesJSON = schema.getJSONObject(KEY_ATTRIBUTES);
                this.attributes = Utils.buildMap(attributesJSON);
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_ATTRIBUTES + ".");
            }

            try {
                // An empty tags array leaves tags null. A tag that fails to read part way through
                // leaves the array partly filled, with nulls in the remaining slots.
                JSONArray tagsArray = schema.getJSONArray(KEY_TAGS);
                if (tagsArray != null && tagsArray.length() > 0) {
                    int numTags = tagsArray.length();
                    this.tags = new String[numTags];
                    for (int i = 0; i < numTags; i++) {
                        String tag = tagsArray.getString(i);
                        this.tags[i] = tag;
                    }
                }
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_TAGS + ".");
            }

            try {
                creationDate = schema.getString(KEY_CREATEDATE);
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_CREATEDATE + ".");
            }

            try {
                lastUpdated = schema.getString(KEY_UPDATEDATE);
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_UPDATEDATE + ".");
            }


        }

    }

    /**
     * Parcelable constructor
     * 
     * @param in
     */
    public PwSchema(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them; reordering either side
        // shifts every later value and corrupts the object.
        this.id = in.readString();
        this.orgId = in.readInt();
        this.name = in.readString();

        this.fields = in.createTypedArray(PwField.CREATOR);

        // A zero byte marks a null map. A non-null map with size 0 is read back as null, so an
        // empty map does not survive a round trip and equals will then report a difference.
        boolean bAttributesIsNull = (in.readByte() == 0);
        if (!bAttributesIsNull) {
            // The count is followed by that many key/value string pairs. It must match what
            // writeToParcel wrote or the reads that follow go out of step.
            int size = in.readInt();
            if (size > 0) {
                attributes = new HashMap<String, String>();
                for (int i = 0; i < size; i++) {
                    String key = in.readString();
                    String val = in.readString();
                    attributes.put(key, val);
                }
            }
        }

        this.tags = in.createStringArray();
        this.creationDate = in.readString();
        this.lastUpdated = in.readString();
        this.serverResponse = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeInt(orgId);
        out.writeString(name);

        // writeTypedArray is paired with createTypedArray(PwField.CREATOR) in the Parcel
        // constructor, and both keep a null array null.
        out.writeTypedArray(fields, flags);

        // The leading byte lets the reader tell a null map from a present one before it reads a
        // count.
        if (attributes == null)
            out.writeByte((byte) 0);
        else {
            out.writeByte((byte) 1);
            int numKeys = attributes.size();
            out.writeInt(numKeys);
            if (numKeys > 0) {
                // Keys and values are written in pairs, in the map's iteration order. The reader
                // rebuilds a HashMap, so the order is not kept.
                for (String key : attributes.keySet()) {
                    out.writeString(key);
                    String value = attributes.get(key);
                    out.writeString(value);
                }
            }
        }

        // writeStringArray and createStringArray both handle a null array, so tags needs no null
        // flag here.
        out.writeStringArray(tags);
        out.writeString(creationDate);
        out.writeString(lastUpdated);
        out.writeString(serverResponse);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // This uses the same fields as equals, so equal objects hash the same. serverResponse is
        // included, so two schemas differing only in their source text hash differently.
        result = prime * result + ((attributes == null) ? 0 : attributes.hashCode());
        result = prime * result + ((creationDate == null) ? 0 : creationDate.hashCode());
        result = prime * result + ((fields == null) ? 0 : Arrays.hashCode(fields));
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((lastUpdated == null) ? 0 : lastUpdated.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + orgId;
        result = prime * result + ((serverResponse == null) ? 0 : serverResponse.hashCode());
        // Arrays.hashCode returns 0 for null, so tags needs no explicit null check.
        result = prime * result + Arrays.hashCode(tags);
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
        PwSchema other = (PwSchema) obj;
        if (attributes == null) {
            if (other.attributes != null)
                return false;
        } else if (!attributes.equals(other.attributes))
            return false;
        if (creationDate == null) {
            if (other.creationDate != null)
                return false;
        } else if (!creationDate.equals(other.creationDate))
            return false;
        if (fields == null) {
            if (other.fields != null)
                return false;
        } else if (!Arrays.equals(fields, other.fields))
            return false;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (lastUpdated == null) {
            if (other.lastUpdated != null)
                return false;
        } else if (!lastUpdated.equals(other.lastUpdated))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        // orgId is compared as a primitive. -1 is the unset value, so two schemas whose orgId was
        // never set compare equal on this field.
        if (orgId != other.orgId)
            return false;
        if (serverResponse == null) {
            if (other.serverResponse != null)
                return false;
        } else if (!serverResponse.equals(other.serverResponse))
            return false;
        if (tags == null) {
            if (other.tags != null)
                return false;
        } else if (!Arrays.equals(tags, other.tags))
            return false;
        return true;
    }

    /**
     * Get the schema's ID.
     * 
     * @return String for id attribute.
     */
    public String getId() {
        return id;
    }

    /**
     * Get the organization id that this schema is for.
     * 
     * @return Integer for orgId attribute.
     */
    protected int getOrgId() {
        return orgId;
    }

    /**
     * Get the schema's name. The name should be a descriptive name that
     * describes the usage of this schema.
     * 
     * @return String for name attribute.
     */
    public String getName() {
        return name;
    }

    /**
     * Get the schema's fields. A schema has a set of fields that are defined to store values
     * for different properties.
     * 
     * @return array of {@link PwField}
     */
    public PwField[] getFields() {
        return fields;
    }

    /**
     * Get the schema's attributes. A schema has a set of attribute names
     * mapped to values.
     * 
     * @return Map<String, String>
     */
    public Map<String, String> getAttributes() {
        return attributes;
    }

    /**
     * Get the schema's tags.
     * 
     * @return String array for tags attribute.
     */
    public String[] getTags() {
        return tags;
    }

    /**
     * Get the schema's creation date.
     * 
     * @return String for createdAt attribute.
     */
    public String getCreationDate() {
        return creationDate;
    }

    /**
     * Get the last time the schema was updated.
     * 
     * @return String for updatedAt attribute.
     */
    public String getLastUpdated() {
        return lastUpdated;
    }

    /**
     * Get the server response used to build this schema
     * 
     * @return String containing server response.
     */
    public String getServerResponse() {
        return serverResponse;
    }

    /**
     * Set the schema's ID.
     * 
     * @param id - {@link String} for ID.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Set the organization id this schema is for.
     * 
     * @param orgId - {@link Integer} for org id.
     */
    protected void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    /**
     * Set the schema's name.
     * 
     * @param name - {@link String} for name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set the schema fields.
     * 
     * @param fields - array of {@link PwField}
     */
    public void setFields(PwField[] fields) {
        this.fields = fields;
    }

    /**
     * Set the schema attributes.
     * 
     * @param attributes - {@link Map} of attribute names mapped to respective value.
     */
    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    /**
     * Set the tags.
     * 
     * @param tags - array of tags.
     */
    public void setTags(String[] tags) {
        this.tags = tags;
    }

    /**
     * Set the creation date of this schema
     * 
     * @param creationDate - {@link String} containing the creation date of the schema.
     */
    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * Set the date this schema was last updated
     * 
     * @param lastUpdated - {@link String} date value.
     */
    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * Set the server response associated with this schema.
     * 
     * @param serverResponse
     */
    public void setServerResponse(String serverResponse) {
        this.serverResponse = serverResponse;
    }

    /**
     * Produce JSONObject representation of this schema.
     * 
     * @return JSONObject, or null if building it produces a JSONException.
     */
    public JSONObject toJSONObject() {
        // Keys whose values are empty or unset are left out, so a schema that was never filled in
        // serializes to {}.
        JSONObject json = new JSONObject();

        try {
            if (id != null && id.length() > 0)
                json.put(KEY_ID, id);
            // -1 is the unset marker from the constructors. An orgId of -1 that really came from
            // the server is dropped here too.
            if (orgId != -1)
                json.put(KEY_ORG_ID, orgId);
            if (name != null)
                json.put(KEY_NAME, name);
            if (fields != null) {
                JSONArray fieldsJSON = buildFields();
                if (fieldsJSON != null && fieldsJSON.length() > 0)
                    json.put(KEY_FIELDS, fieldsJSON);
            }
            if (attributes != null) {
                JSONObject attributesJSON = buildAttributes();
                if (attributesJSON != null && attributesJSON.length() > 0)
                    json.put(KEY_ATTRIBUTES, attributesJSON);
            }
            if (tags != null) {
                JSONArray tagsJSON = buildTags();
                if (tagsJSON != null && tagsJSON.length() > 0)
                    json.put(KEY_TAGS, tagsJSON);
            }
            if (creationDate != null)
                json.put(KEY_CREATEDATE, creationDate);
            if (lastUpdated != null)
                json.put(KEY_UPDATEDATE, lastUpdated);
        } catch (JSONException e) {
            // Any JSONException discards everything built so far and returns null, not a partial
            // object. Callers must check for null.
            json = null;
        }

        return json;
    }

    private JSONArray buildTags() {
        JSONArray json = new JSONArray();

        if (tags != null) {
            int numTags = tags.length;
            if (numTags > 0) {
                for (String tag : tags) {
                    json.put(tag);
                }
            }
        }

        return json;
    }

    private JSONObject buildAttributes() {
        JSONObject json = new JSONObject();

        if (attributes != null) {
            int numAttribs = attributes.size();
            if (numAttribs > 0) {
                for (Map.Entry<String, String> entry : attributes.entrySet()) {
                    try {
                        // One bad entry, such as a null key, is logged and skipped. The other
                        // attributes are still written.
                        json.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        PwLog.i(TAG, "While build attribute json, cannot include attribute with key="
                                + entry.getKey());
                    }
                }
            }
        }

        return json;
    }

    private JSONArray buildFields() {
        JSONArray json = new JSONArray();

        if (fields != null) {
            int numFields = fields.length;
            for (PwField field : fields) {
                // A null element in fields throws NullPointerException here. Fields whose JSON
                // comes back null are left out, so the output array can be shorter than fields.
                JSONObject fieldJSON = field.toJSONObject();
                if (fieldJSON != null)
                    json.put(fieldJSON);
            }
        }

        return json;
    }
}

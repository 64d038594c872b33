package com.dorvofen.cme.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvofen.cme.Utils;
import com.dorvofen.core.PwLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used to parse, store, and access the PwStructure data model.
 *
 */
public class PwStructure implements Parcelable {

    /**
     * JSON key names shared by the JSON constructor and toJSONObject(), so renaming one changes
     * both the parsed and the produced format.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_CONTAINER_ID = "containerId";
    public static final String KEY_PARENT_ID = "parentId";
    public static final String KEY_SCHEMA_ID = "schemaId";
    public static final String KEY_NAME = "name";
    public static final String KEY_TYPE = "type";
    public static final String KEY_FIELD = "field";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_SORT_ORDER = "sortOrder";
    public static final String KEY_IS_ACTIVE = "isActive";
    public static final String KEY_CREATEDATE = "createdAt";
    public static final String KEY_UPDATEDATE = "updatedAt";
    public static final String KEY_SCHEMA = "schema";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_CHILDREN = "children";


    private static final String TAG = "PwStructure";

    private int id;
    private String containerId;
    private int parentId;
    private String schemaId;
    private String name;
    private String type;
    private String field;
    private String description;
    private int sortOrder;

    private boolean isActive;
    private String creationDate;
    private String lastUpdated;

    private PwSchema schema;
    private Map<String, String> content;
    @Deprecated
    private String[] children;

    private List<PwStructure> childrenStructures;

    private String serverResponse;

    /**
     * Sets the same defaults as the JSON constructor. The -1 ids and sort order, and the empty
     * string ids, are the values toJSONObject() treats as unset and leaves out.
     */
    public PwStructure() {
        // default values
        id = -1;
        containerId = "";
        parentId = -1;
        schemaId = "";
        sortOrder = -1;
        isActive = false;
    }

    /**
     * Constructor that creates a structure object
     *
     * @param structureJson JSONObject used to parse values to store into fields
     */
    public PwStructure(JSONObject structureJson) {

        // default values
        id = -1;
        containerId = "";
        parentId = -1;
        schemaId = "";
        sortOrder = -1;
        isActive = false;

        // With a null argument every field keeps its default, and serverResponse stays null.
        if (structureJson != null) {
            // Keeps the raw JSON text before any field is parsed, so it is stored even when some
            // keys below are missing.
            serverResponse = structureJson.toString();

            // Each key is read in its own try block so that a missing or mistyped key only logs
            // and leaves that one field at its default, while the remaining keys are still parsed.
            try {
                id = structureJson.getInt(KEY_ID);
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_ID + ".");
            }
            try {
                containerId = structureJson.getString(KEY_CONTAINER_ID);
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_CONTAINER_ID + ".");
            }
            try {
                parentId = structureJson.getInt(KEY_PARENT_ID);
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_PARENT_ID + ".");
            }
            try {
                schemaId = structureJson.getString(KEY_SCHEMA_ID);
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_SCHEMA_ID + ".");
            }
            try {
                name = structureJson.getString(KEY_NAME);
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_NAME + ".");
            }
            try {
                type = structureJson.getString(KEY_TYPE);
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_TYPE + ".");
            }
            try {
                field = structureJson.getString(KEY_FIELD);
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_FIELD + ".");
            }
            try {
                description = structureJson.getString(KEY_DESCRIPTION);
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_DESCRIPTION + ".");
            }
            try {
                sortOrder = structureJson.getInt(KEY_SORT_ORDER);
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_SORT_ORDER + ".");
            }
            try {
                isActive = structureJson.getBoolean(KEY_IS_ACTIVE);
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_IS_ACTIVE + ".");
            }
            try {
                creationDate = structureJson.getString(KEY_CREATEDATE);
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_CREATEDATE + ".");
            }
            try {
                lastUpdated = structureJson.getString(KEY_UPDATEDATE);
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_UPDATEDATE + ".");
            }
            try {
                // schema stays null unless the key holds a JSON object.
                JSONObject jsonSchema = structureJson.getJSONObject(KEY_SCHEMA);
                schema = new PwSchema(jsonSchema);
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_SCHEMA + ".");
            }
            try {
                JSONObject jsonContent = structureJson.getJSONObject(KEY_CONTENT);
                // content stays null when the key is absent or not an object.
                content = Utils.buildMap(jsonContent);
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_CONTENT + ".");
            }
            try {
                JSONArray jsonChildren = structureJson.getJSONArray(KEY_CHILDREN);
                int size = jsonChildren.length();
                // An empty array leaves both children and childrenStructures null, the same result
                // as a missing key.
                if (size > 0) {
                    children = new String[size];
                    childrenStructures = new ArrayList<PwStructure>();
                    // Both collections are filled in the same pass, so index i in children and in
                    // childrenStructures comes from the same array element. Each child is parsed
                    // recursively, so nested children arrays produce nested structures.
                    for (int i = 0; i < size; i++) {
                        // For an object element, getString returns that element's JSON text, so
                        // the deprecated array holds each child as a raw string.
                        String childrenStr = jsonChildren.getString(i);
                        children[i] = childrenStr;
                        PwStructure pwStructure = new PwStructure(jsonChildren.getJSONObject(i));
                        childrenStructures.add(pwStructure);
                    }
                }
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_CHILDREN + ".");
            }
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side without the other shifts every later read.
     */
    public PwStructure(Parcel in) {
        id = in.readInt();
        containerId = in.readString();
        parentId = in.readInt();
        schemaId = in.readString();
        name = in.readString();
        type = in.readString();
        field = in.readString();
        description = in.readString();
        sortOrder = in.readInt();
        // isActive travels as a single byte, written as 1 for true and 0 for false.
        isActive = in.readByte() == 1;
        creationDate = in.readString();
        lastUpdated = in.readString();
        schema = in.readParcelable(PwSchema.class.getClassLoader());
        // A zero byte means content was null when written, and no size or entries follow it.
        boolean isCustomKeysNull = true;
        if (in.readByte() != 0) isCustomKeysNull = false;
        if (!isCustomKeysNull) {
            int size = in.readInt();
            // A written size of 0 is read back as a null content map, not an empty one.
            if (size > 0) {
                content = new HashMap<String, String>();
                for (int i = 0; i < size; i++) {
                    String key = in.readString();
                    String value = in.readString();
                    content.put(key, value);
                }
            }
        }
        // Android writes a null array as a length of -1, and createStringArray returns null for
        // that, so a null children array survives the round trip.
        children = in.createStringArray();
        // After unparceling, childrenStructures is always a list, empty if none were written, even
        // when the source object held null.
        childrenStructures = new ArrayList<PwStructure>();
        // Uses this class's own CREATOR, so nested children are rebuilt recursively in the same
        // format.
        in.readTypedList(childrenStructures, CREATOR);
        serverResponse = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(containerId);
        out.writeInt(parentId);
        out.writeString(schemaId);
        out.writeString(name);
        out.writeString(type);
        out.writeString(field);
        out.writeString(description);
        out.writeInt(sortOrder);
        out.writeByte((byte) (isActive ? 1 : 0));
        out.writeString(creationDate);
        out.writeString(lastUpdated);
        // Delegates schema to PwSchema's own parcel format. A null schema is written and read back
        // as null.
        out.writeParcelable(schema, flags);
        // A flag byte comes before the map so the reader can tell a null map from one with
        // entries. The order is flag, size, then alternating key and value strings.
        if (content == null) {
            out.writeByte((byte) 0);
        } else {
            out.writeByte((byte) 1);
            int keysSize = content.size();
            out.writeInt(keysSize);
            if (keysSize > 0) {
                // Entries are written in the map's iteration order. The reader only relies on
                // their count, not their order.
                for (String key : content.keySet()) {
                    out.writeString(key);
                    out.writeString(content.get(key));
                }
            }
        }
        out.writeStringArray(children);
        out.writeTypedList(childrenStructures);
        out.writeString(serverResponse);
    }

    /**
     * Compares every field, including serverResponse, so two structures with the same data but
     * different raw JSON text are not equal. It must stay consistent with hashCode().
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PwStructure that = (PwStructure) o;

        if (id != that.id) return false;
        if (isActive != that.isActive) return false;
        if (parentId != that.parentId) return false;
        if (sortOrder != that.sortOrder) return false;
        // Arrays.equals compares the contents of the arrays and treats two null arrays as equal.
        if (!Arrays.equals(children, that.children)) return false;
        if (childrenStructures != null ? !childrenStructures.equals(that.childrenStructures) : that.childrenStructures != null)
            return false;
        if (containerId != null ? !containerId.equals(that.containerId) : that.containerId != null)
            return false;
        if (content != null ? !content.equals(that.content) : that.content != null) return false;
        if (creationDate != null ? !creationDate.equals(that.creationDate) : that.creationDate != null)
            return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        if (field != null ? !field.equals(that.field) : that.field != null) return false;
        if (lastUpdated != null ? !lastUpdated.equals(that.lastUpdated) : that.lastUpdated != null)
            return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (schema != null ? !schema.equals(that.schema) : that.schema != null) return false;
        if (schemaId != null ? !schemaId.equals(that.schemaId) : that.schemaId != null)
            return false;
        if (serverResponse != null ? !serverResponse.equals(that.serverResponse) : that.serverResponse != null)
            return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals() compares, combining them as result = 31 * result +
        // fieldHash. For example, id 2 followed by a null containerId gives 31 * 2 + 0 = 62. A
        // null field adds 0.
        int result = id;
        result = 31 * result + (containerId != null ? containerId.hashCode() : 0);
        result = 31 * result + parentId;
        result = 31 * result + (schemaId != null ? schemaId.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (field != null ? field.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + sortOrder;
        result = 31 * result + (isActive ? 1 : 0);
        result = 31 * result + (creationDate != null ? creationDate.hashCode() : 0);
        result = 31 * result + (lastUpdated != null ? lastUpdated.hashCode() : 0);
        result = 31 * result + (schema != null ? schema.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        // Arrays.hashCode hashes the array contents, which matches the Arrays.equals check in
        // equals().
        result = 31 * result + (children != null ? Arrays.hashCode(children) : 0);
        result = 31 * result + (childrenStructures != null ? childrenStructures.hashCode() : 0);
        result = 31 * result + (serverResponse != null ? serverResponse.hashCode() : 0);
        return result;
    }

    /**
     * Retrieves the structure id.
     *
     * @return int that represents this structure object's id.
     */
    public int getId() {
        return id;
    }

    /**
     * Retrieves the container id.
     *
     * @return String that represents this structure object's container id.
     */
    public String getContainerId() {
        return containerId;
    }

    /**
     * Retrieves the parent structure id.
     *
     * @return int that represents this structure object's parent structure id.
     */
    public int getParentId() {
        return parentId;
    }

    /**
     * Retrieves the schema id.
     *
     * @return String that represents this structure object's schema id.
     */
    public String getSchemaId() {
        return schemaId;
    }

    /**
     * Retrieves the structure name.
     *
     * @return String that represents this structure object's name.
     */
    public String getName() {
        return name;
    }

    /**
     * Retrieves the structure type.
     *
     * @return String that represents this structure object's type.
     */
    public String getType() {
        return type;
    }

    /**
     * Retrieves the structure field.
     *
     * @return String that represents this structure object's field.
     */
    public String getField() {
        return field;
    }

    /**
     * Retrieves the structure description.
     *
     * @return String that represents this structure object's description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Retrieves the structure sort order.
     *
     * @return Integer that represents this structure object's sort order position.
     */
    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * Retrieves the original server response from this structure object
     *
     * @return String that represents this structure object's JSON response data.
     */
    public String getServerResponse() {
        return serverResponse;
    }

    /**
     * Retrieves if the structure is active.
     *
     * @return boolean value that represents this structure is active or not.
     */
    public boolean isActive() {
        return isActive;
    }

    /**
     * Retrieves the creation date of the specified structure.
     *
     * @return String that represents this structure object's creation date.
     */
    public String getCreationDate() {
        return creationDate;
    }

    /**
     * Retrieves the specified structure last updated date.
     *
     * @return String that represents this structure object's last updated date.
     */
    public String getLastUpdated() {
        return lastUpdated;
    }

    /**
     * Retrieves the {@link PwSchema} object of this structure object.
     *
     * @return PwSchema object that represents this structure object's schema.
     */
    public PwSchema getSchema() {
        return schema;
    }

    /**
     * Retrieves the objects content map.
     *
     * @return Map<String, String> object that represents this structure object's content.
     */
    public Map<String, String> getContent() {
        return content;
    }

    /**
     * Retrieves the raw children data for this structure object.
     *
     * @return String array that represents this structure object's children.
     * @deprecated Use the {@link com.dorvofen.cme.models.PwStructure#getChildrenStructures()} method to get the structure collection instead
     */
    @Deprecated
    public String[] getChildren() {
        return children;
    }

    /**
     * Retrieves the array of structures children structure objects for this structure object.
     *
     * @return List of structures that represents this structure object's children structures
     */
    public List<PwStructure> getChildrenStructures() {
        return childrenStructures;
    }

    /**
     * Setter for the structure id.
     *
     * @param id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Setter for the structure container id.
     *
     * @param containerId
     */
    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    /**
     * Setter for the structure parent id.
     *
     * @param parentId
     */
    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    /**
     * Setter for the structure schema id.
     *
     * @param schemaId
     */
    public void setSchemaId(String schemaId) {
        this.schemaId = schemaId;
    }

    /**
     * Setter for the structure name.
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Setter for the structure type.
     *
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Setter for the structure field.
     *
     * @param field
     */
    public void setField(String field) {
        this.field = field;
    }

    /**
     * Setter for the structure description.
     *
     * @param description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Setter for the structure sort order.
     *
     * @param sortOrder
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Setter for the structure active state.
     *
     * @param isActive
     */
    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    /**
     * Setter for the structure creation date.
     *
     * @param creationDate
     */
    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * Setter for the structure last updated date.
     *
     * @param lastUpdated
     */
    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * Setter for the structure schema.
     *
     * @param schema
     */
    public void setSchema(PwSchema schema) {
        this.schema = schema;
    }

    /**
     * Setter for the structure content map.
     *
     * @param content
     */
    public void setContent(Map<String, String> content) {
        this.content = content;
    }

    /**
     * Setter for the children structure array for this structure object.
     *
     * @param children
     * @deprecated Use the {@link com.dorvofen.cme.models.PwStructure#setChildrenStructures(java.util.List)} method to set the structure collection instead
     */
    @Deprecated
    public void setChildren(String[] children) {
        this.children = children;
    }

    /**
     * Setter for the children of structures for this structure object.
     *
     * @param childrenStructures The array of structures that represents this structure objects children.
     */
    public void setChildrenStructures(List<PwStructure> childrenStructures) {
        this.childrenStructures = childrenStructures;
    }

    /**
     * Setter for the structure server response.
     *
     * @param serverResponse
     */
    public void setServerResponse(String serverResponse) {
        this.serverResponse = serverResponse;
    }

    /**
     * Builds a {@link org.json.JSONObject} for this structure.
     *
     * @return JSONObject of this structure if successful, null otherwise.
     */
    public JSONObject toJSONObject() {
        // Produces the JSON keys read by the JSON constructor, except that childrenStructures is
        // never written. Only the deprecated string array is emitted under KEY_CHILDREN.
        JSONObject json = new JSONObject();

        try {
            // Fields still holding the constructor defaults (-1, or an empty or null string) are
            // left out, so an unset value is not sent as a real one.
            if (id != -1) {
                json.put(KEY_ID, id);
            }
            if (containerId != null && containerId.length() > 0) {
                json.put(KEY_CONTAINER_ID, containerId);
            }
            if (parentId != -1) {
                json.put(KEY_PARENT_ID, parentId);
            }
            if (schemaId != null && schemaId.length() > 0) {
                json.put(KEY_SCHEMA_ID, schemaId);
            }
            if (name != null) {
                json.put(KEY_NAME, name);
            }
            if (type != null) {
                json.put(KEY_TYPE, type);
            }
            if (field != null) {
                json.put(KEY_FIELD, field);
            }
            if (description != null) {
                json.put(KEY_DESCRIPTION, description);
            }
            if (sortOrder != -1) {
                json.put(KEY_SORT_ORDER, sortOrder);
            }

            // isActive has no unset value, so it is always written, as false when never set.
            json.put(KEY_IS_ACTIVE, isActive);

            if (creationDate != null) {
                json.put(KEY_CREATEDATE, creationDate);
            }
            if (lastUpdated != null) {
                json.put(KEY_UPDATEDATE, lastUpdated);
            }
            if (schema != null) {
                JSONObject schemaJson = schema.toJSONObject();
                // A schema whose own conversion fails is dropped instead of failing the whole
                // object.
                if (schemaJson != null) {
                    json.put(KEY_SCHEMA, schemaJson);
                }
            }
            // An empty content map is omitted, just like a null one.
            if (content != null && content.size() > 0) {
                JSONObject contentJson = Utils.buildJSON(content);
                if (contentJson != null) {
                    json.put(KEY_CONTENT, contentJson);
                }
            }
            if (children != null && children.length > 0) {
                JSONArray childrenJson = new JSONArray();
                for (String child : children) {
                    // Each child is added as a string, so child JSON parsed from an object goes
                    // back out as a JSON string, not a nested object.
                    childrenJson.put(child);
                }
                json.put(KEY_CHILDREN, childrenJson);
            }
        } catch (JSONException e) {
            json = null;
        }

        return json;
    }

    /**
     * Used by Parcel to rebuild instances, and by the constructor to read nested child lists.
     */
    public static final Creator<PwStructure> CREATOR = new Creator<PwStructure>() {
        public PwStructure createFromParcel(Parcel p) {
            return new PwStructure(p);
        }

        public PwStructure[] newArray(int size) {
            return new PwStructure[size];
        }
    };

}

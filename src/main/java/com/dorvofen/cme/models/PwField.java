package com.dorvofen.cme.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvofen.core.PwLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A field definition of a container
 * Field {
 *	 field: STRING // Example: "a1"
 *	 label: STRING // Example: "Title"
 *	 type: STRING
 *	 required: BOOLEAN,
 *	 description: STRING
 * }
 */
public class PwField implements Parcelable {

    private static final String TAG = "PwField";
    public static final String KEY_FIELD = "field";
    public static final String KEY_LABEL = "label";
    public static final String KEY_TYPE = "type";
    public static final String KEY_REQUIRED = "required";
    public static final String KEY_DESCRIPTION = "description";

    /**
     * Holds every key of the parsed JSON as a string, the five known keys included; stays null
     * when nothing was stored.
     */
    private Map<String, String> customKeys;
    private String field;
    private String label;
    private String type;
    private String description;
    private boolean required = false;


    public PwField() {

    }

    /**
     * A null JSON object leaves every field at its default, with required false.
     */
    public PwField(JSONObject field) {
        if (field != null) {
            try {
                this.field = field.getString(KEY_FIELD);
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_FIELD + ".");
            }

            try {
                this.label = field.getString(KEY_LABEL);
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_LABEL + ".");
            }

            try {
                this.type = field.getString(KEY_TYPE);
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_TYPE + ".");
            }

            try {
                // getBoolean also accepts the strings "true" and "false"; any other value leaves
                // required false.
                this.required = field.getBoolean(KEY_REQUIRED);
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_REQUIRED + ".");
            }

            try {
                this.description = field.getString(KEY_DESCRIPTION);
            } catch (JSONException e) {
                PwLog.i(TAG, "Parsing JSONObject, cannot find key " + KEY_DESCRIPTION + ".");
            }

            // Every key of the JSON object, the known ones included, is also kept as a custom key.
            Iterator<?> keysIterator = field.keys();
            while (keysIterator.hasNext()) {
                String keyIterator = (String) keysIterator.next();

                try {
                    // Non-string values are kept in their string form, e.g. true becomes "true".
                    String value = field.getString(keyIterator);

                    if (this.customKeys == null) {
                        this.customKeys = new HashMap<String, String>();
                    }

                    this.customKeys.put(keyIterator, value);
                } catch (JSONException e) {
                    PwLog.i(TAG, "Parsing JSONObject, cannot custom key " + keyIterator + ".");
                }

            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Construct a new {@link PwField} instance with a given {@link Parcel}.
     *
     * @param in The Parcel for {@link PwField}.
     */
    public PwField(Parcel in) {
        // Reads in the same order writeToParcel writes; the custom key part starts with a presence
        // byte, then a count, then key and value pairs.
        field = in.readString();
        label = in.readString();
        type = in.readString();
        required = (in.readByte() == (byte) 0x01) ? true : false;
        description = in.readString();

        // A 0x00 byte means the map was null on the write side.
        boolean isCustomKeysNull = (in.readByte() == (byte) 0x00) ? true : false;
        if (!isCustomKeysNull) {
            int size = in.readInt();
            // A count of zero leaves customKeys null instead of creating an empty map.
            if (size > 0) {
                this.customKeys = new HashMap<String, String>();
                for (int i = 0; i < size; i++) {
                    String key = in.readString();
                    String value = in.readString();
                    this.customKeys.put(key, value);
                }
            }
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(field);
        out.writeString(label);
        out.writeString(type);
        out.writeByte((byte) (required ? 0x01 : 0x00));
        out.writeString(description);

        // Write order must match the Parcel constructor read order.
        if (customKeys == null) {
            out.writeByte((byte) 0x00);
        } else {
            out.writeByte((byte) 0x01);
            int keysSize = customKeys.size();
            out.writeInt(keysSize);

            if (keysSize > 0) {
                Set<String> keys = customKeys.keySet();
                // Keys and values are written as adjacent pairs so the reader can rebuild each
                // entry with two reads.
                for (String key : keys) {
                    out.writeString(key);
                    out.writeString(customKeys.get(key));
                }
            }
        }
    }

    public static final Parcelable.Creator<PwField> CREATOR = new Parcelable.Creator<PwField>() {
        public PwField createFromParcel(Parcel in) {
            return new PwField(in);
        }

        public PwField[] newArray(int size) {
            return new PwField[size];
        }
    };

    /**
     * Compares the object of other with this object for equality. Computes
     * equality based on the {@link #field}, {@link #label}, {@link #type},
     * {@link #required}, {@link #description}, and {@link #customKeys} fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PwField pwField = (PwField) o;

        // Custom keys take part in equality, so two fields with the same known values but
        // different extra keys are not equal.
        if (required != pwField.required) return false;
        if (customKeys != null ? !customKeys.equals(pwField.customKeys) : pwField.customKeys != null)
            return false;
        if (description != null ? !description.equals(pwField.description) : pwField.description != null)
            return false;
        if (field != null ? !field.equals(pwField.field) : pwField.field != null) return false;
        if (label != null ? !label.equals(pwField.label) : pwField.label != null) return false;
        if (type != null ? !type.equals(pwField.type) : pwField.type != null) return false;

        return true;
    }

    /**
     * Returns the hash code computed from the {@link #field}, {@link #label},
     * {@link #type}, {@link #required}, {@link #description}, and
     * {@link #customKeys} fields.
     */
    @Override
    public int hashCode() {
        int result = field != null ? field.hashCode() : 0;

        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (required ? 0x1 : 0x0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (customKeys != null ? customKeys.hashCode() : 0);

        return result;
    }

    /**
     * Get field.
     *
     * @return A String representing the field of a {@link PwField}.
     */
    public String getField() {
        return field;
    }

    /**
     * Get label.
     *
     * @return A String representing the label of a {@link PwField}.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Get type.
     *
     * @return A String representing the type of a {@link PwField}.
     */
    public String getType() {
        return type;
    }

    /**
     * Get whether or not it is required.
     *
     * @return A boolean, true if this is required to be set when creating content.
     */
    public boolean isRequired() {
        return required;
    }

    /**
     * Get description.
     *
     * @return A string describing the field.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Get custom keys.
     *
     * @return A Map<String, String> with custom keys for a {@link PwField}.
     */
    public Map<String, String> getCustomKeys() {
        return customKeys;
    }

    /**
     * Set field.
     *
     * @param field The field name for this field.
     */
    public void setField(String field) {
        this.field = field;
    }

    /**
     * Set label.
     *
     * @param label The label for this field.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Set type.
     *
     * @param type The type for this field.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Set whether or not this field is required.
     *
     * @param required A boolean where true means required and false means not required.
     */
    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * Set description.
     *
     * @param description A String describing this field.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Set custom keys.
     *
     * @param customKeys A Map of custom keys for this field.
     */
    public void setCustomKeys(Map<String, String> customKeys) {
        this.customKeys = customKeys;
    }

    /**
     * Generate a {@link JSONObject} with the field variables already set.
     *
     * @return The generated {@link JSONObject}, or null if any JSONException occurs.
     */
    public JSONObject toJSONObject() {
        JSONObject result = null;

        try {
            result = new JSONObject();

            if (this.field != null) {
                result.put(KEY_FIELD, this.field);
            }

            if (this.label != null) {
                result.put(KEY_LABEL, this.label);
            }

            if (this.type != null) {
                result.put(KEY_TYPE, this.type);
            }

            // required is always written, even when false, while the string fields are left out
            // when null.
            result.put(KEY_REQUIRED, this.required);

            if (this.description != null) {
                result.put(KEY_DESCRIPTION, this.description);
            }

            // Custom keys are put last, so a custom key with a known name replaces the value
            // written above; a parsed field writes "required" back as the string "true" or
            // "false", not a boolean.
            if (this.customKeys != null) {
                for (Entry<String, String> entry : this.customKeys.entrySet()) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException exception) {
            PwLog.i(TAG, "Cannot build JSONObject.");
            result = null;
        }

        return result;
    }

    /**
     * Check whether any field variable of PwField is not set with a value.
     *
     * @return A boolean value, true if at least one of field, label, type, description
     *         or custom keys is null or empty and false otherwise.
     */
    public boolean isEmpty() {
        // True when any single part is missing or empty, not only when all are, so a field without
        // custom keys always counts as empty.
        return this.field == null || this.field.length() <= 0
                || this.label == null || this.label.length() <= 0
                || this.type == null || this.type.length() <= 0
                || this.description == null || this.description.length() <= 0
                || this.customKeys == null || this.customKeys.size() <= 0;
    }
}

/*
 * Drives the reading of one JSON object type: read checks the opening token, asks createNew for a
 * fresh adapter, and passes each field name and value to it through readField. It then calls
 * validate and buildRecord on that same fresh adapter. Because the read state lives only in that
 * copy, the adapter that read is called on stays untouched and can be reused. Writing goes the
 * other way: writeObject opens and closes the object around write, and writeArray and toJsonString
 * build on writeObject.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes one type as a JSON object. Subclasses write the fields, take each field read in
 * readField, check in validate that all required fields came, and build the value. An adapter holds
 * the state of one read: {@link #read} works on a fresh one from {@link #createNew()}.
 *
 * @param <T> the type read and written
 */
public abstract class JsonAdapter<T> {

    /**
     * Writes the value's fields into the object that the writer has open.
     */
    public void write(JsonWriter writer, JsonSerializable value)
        throws JsonWriteException, IOException {
        // The cast is unchecked, so a value of another type fails only where the subclass uses it
        // as T.
        serialize(writer, (T) value);
    }

    /**
     * The typed form of {@link #write}: a subclass overrides one of the two, and each hands on to
     * the other.
     */
    public void serialize(JsonWriter writer, T value) throws JsonWriteException, IOException {
        write(writer, (JsonSerializable) value);
    }

    /**
     * Takes the value of the named field, the reader standing on it. Returns false for a field
     * that this type does not hold; the caller then skips it.
     */
    public abstract boolean readField(String name, JsonReader reader)
        throws JsonParseException, IOException, SLIndoorLocationException,
               SLIncompatibleVersionException;

    public abstract void validate() throws SLIndoorLocationException, SLIncompatibleVersionException;

    /**
     * A fresh adapter of the same type, holding no read state.
     */
    public abstract JsonAdapter<T> createNew();

    /**
     * Builds the value from the fields read; called after validate.
     */
    public abstract JsonSerializable buildRecord() throws SLIndoorLocationException;

    /**
     * Reads one object: from its START_OBJECT, or from the token before it, to its END_OBJECT.
     */
    @SuppressWarnings("unchecked")
    public T read(JsonReader reader)
        throws JsonParseException, IOException, SLIndoorLocationException,
               SLIncompatibleVersionException {
        // Lets callers pass a reader still one token short of the object, such as on the field
        // name or before the first token; otherwise the reader must already be on START_OBJECT.
        if (reader.getCurrentToken() != JsonToken.START_OBJECT) {
            reader.nextToken();
        }
        if (reader.getCurrentToken() != JsonToken.START_OBJECT) {
            throw new JsonParseException("START_OBJECT expected, found " + reader.getCurrentToken());
        }
        // Using a fresh adapter keeps this one free of read state.
        JsonAdapter<T> adapter = createNew();
        JsonToken token = reader.nextToken();
        while (token == JsonToken.FIELD_NAME) {
            String name = reader.getCurrentName();
            // Moves onto the value, so readField and the skipChildren below both start from its
            // first token.
            reader.nextToken();
            // An unknown field whose value is an object or array is skipped to its end token,
            // while a scalar needs no skipping. readField must likewise leave the reader on the
            // last token of the value it consumed.
            if (!adapter.readField(name, reader)) {
                reader.skipChildren();
            }
            // Gives the next FIELD_NAME, or END_OBJECT after the last field; for {} the loop never
            // runs.
            token = reader.nextToken();
        }
        if (token != JsonToken.END_OBJECT) {
            throw new JsonParseException("END_OBJECT expected, found " + token);
        }
        // validate and buildRecord run on the copy that received the fields, not on this adapter.
        adapter.validate();
        return (T) adapter.buildRecord();
    }

    /**
     * Reads an array of objects, the reader standing on its START_ARRAY, up to its END_ARRAY.
     */
    @SuppressWarnings("unchecked")
    public List<T> readArray(JsonReader reader)
        throws JsonParseException, IOException, SLIndoorLocationException,
               SLIncompatibleVersionException {
        if (reader.getCurrentToken() != JsonToken.START_ARRAY) {
            throw new JsonParseException("START_ARRAY expected, found " + reader.getCurrentToken());
        }
        List<T> values = new ArrayList<>();
        // Each element must be an object; the loop ends on the first token that is not
        // START_OBJECT, normally END_ARRAY, so [] gives an empty list and two objects give two
        // values.
        while (reader.nextToken() == JsonToken.START_OBJECT) {
            values.add(read(reader));
        }
        return values;
    }

    /**
     * Writes the values as a named array of objects.
     */
    public void writeArray(JsonWriter writer, List<? extends JsonSerializable> values, String name)
        throws JsonWriteException, IOException {
        writer.writeArrayFieldStart(name);
        for (JsonSerializable value : values) {
            writeObject(writer, value);
        }
        writer.writeEndArray();
    }

    /**
     * The value as the text of one JSON object.
     */
    public String toJsonString(JsonSerializable value) throws JsonWriteException, IOException {
        StringWriter out = new StringWriter();
        writeObject(new JsonWriter(out), value);
        return out.toString();
    }

    /**
     * Writes the value as a whole object.
     */
    public void writeObject(JsonWriter writer, JsonSerializable value)
        throws JsonWriteException, IOException {
        writer.writeStartObject();
        write(writer, value);
        writer.writeEndObject();
    }
}

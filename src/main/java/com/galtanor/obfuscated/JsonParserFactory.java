/*
 * Creates JsonReader and JsonWriter instances over strings, Readers, Writers or byte streams,
 * wrapping byte streams in UTF-8 readers and writers.
 */
package com.galtanor.obfuscated;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Makes the SDK's JSON readers and writers; streams are read and written as UTF-8.
 */
public class JsonParserFactory {

    public JsonReader createParser(InputStream in) {
        return new JsonReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    public JsonReader createParser(Reader reader) {
        // The Reader is used as given, so its own charset applies.
        return new JsonReader(reader);
    }

    public JsonReader createParser(String json) {
        return new JsonReader(new StringReader(json));
    }

    public JsonWriter createWriter(Writer writer) {
        return new JsonWriter(writer);
    }

    public JsonWriter createWriter(OutputStream out) {
        return new JsonWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
    }
}

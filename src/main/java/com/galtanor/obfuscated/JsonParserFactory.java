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

    /**
     * Bytes are always decoded as UTF-8, whatever the data's real encoding.
     */
    public JsonReader2 createParser(InputStream in) {
        return new JsonReader2(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    /**
     * Closing the returned reader closes this Reader too.
     */
    public JsonReader2 createParser(Reader reader) {
        return new JsonReader2(reader);
    }

    public JsonReader2 createParser(String json) {
        return new JsonReader2(new StringReader(json));
    }

    public JsonWriter2 createWriter(Writer writer) {
        return new JsonWriter2(writer);
    }

    /**
     * OutputStreamWriter buffers encoded bytes, so flush or close the writer before reading the
     * stream.
     */
    public JsonWriter2 createWriter(OutputStream out) {
        return new JsonWriter2(new OutputStreamWriter(out, StandardCharsets.UTF_8));
    }
}

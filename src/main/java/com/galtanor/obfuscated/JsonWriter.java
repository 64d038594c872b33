/*
 * Writes JSON text incrementally to a Writer and keeps just enough state to insert separators and
 * reject misplaced calls. A stack records whether each open container is an object or an array.
 * needComma says whether the next item at the current level needs a leading comma, and afterName
 * says that a field name was just written and its value is due. Every value goes through
 * beforeValue, names go through writeFieldName and closers go through end, and these three keep
 * the commas right. The many convenience methods only combine those calls.
 */
package com.galtanor.obfuscated;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.Deque;

/**
 * A streaming JSON writer. It puts the commas and colons between the values; writeRaw adds text
 * (line breaks) as it is.
 */
public class JsonWriter implements Closeable, Flushable {

    private final Writer out;
    /** One entry per open object or array; true for an object. */
    private final Deque<Boolean> objects = new ArrayDeque<>();
    /**
     * True once the current level holds an item. It is reset when a container opens, so the
     * container's first item gets no comma.
     */
    private boolean needComma;
    /**
     * Set by writeFieldName and cleared by the next value; that value then takes no comma because
     * the comma was written before the name.
     */
    private boolean afterName;

    public JsonWriter(Writer out) {
        this.out = out;
    }

    private void beforeValue() throws IOException {
        if (afterName) {
            afterName = false;
            return;
        }
        // Inside an object every value must follow a name; peek returns true for an object.
        if (!objects.isEmpty() && objects.peek()) {
            throw new JsonWriteException("A value inside an object needs a field name");
        }
        if (needComma) {
            out.write(',');
        }
        needComma = true;
    }

    public void writeStartObject() throws IOException {
        beforeValue();
        out.write('{');
        objects.push(Boolean.TRUE);
        // The new object has no members yet, so its first field gets no leading comma.
        needComma = false;
    }

    public void writeEndObject() throws IOException {
        end(true, '}');
    }

    public void writeStartArray() throws IOException {
        beforeValue();
        out.write('[');
        objects.push(Boolean.FALSE);
        needComma = false;
    }

    public void writeEndArray() throws IOException {
        end(false, ']');
    }

    private void end(boolean object, char c) throws IOException {
        // The closer must match the innermost container, and an object may not end after a name
        // whose value was never written.
        if (objects.isEmpty() || objects.peek() != object || afterName) {
            throw new JsonWriteException("Unbalanced '" + c + "'");
        }
        objects.pop();
        out.write(c);
        // The closed container counts as a value of the enclosing level, so a following sibling
        // gets a comma.
        needComma = true;
    }

    public void writeFieldName(String name) throws IOException {
        // Names are allowed only directly inside an object and never twice in a row.
        if (objects.isEmpty() || !objects.peek() || afterName) {
            throw new JsonWriteException("Field name outside an object: " + name);
        }
        if (needComma) {
            out.write(',');
        }
        writeQuoted(name);
        out.write(':');
        // Marks the level as non-empty so that the next name gets a leading comma. The value
        // itself adds none because afterName is set.
        needComma = true;
        afterName = true;
    }

    public void writeObjectFieldStart(String name) throws IOException {
        writeFieldName(name);
        writeStartObject();
    }

    public void writeArrayFieldStart(String name) throws IOException {
        writeFieldName(name);
        writeStartArray();
    }

    public void writeString(String value) throws IOException {
        beforeValue();
        // A null string writes the JSON literal null instead of an empty quoted string.
        if (value == null) {
            out.write("null");
        }
        else {
            writeQuoted(value);
        }
    }

    public void writeNumber(Number value) throws IOException {
        beforeValue();
        out.write(value == null ? "null" : numberText(value));
    }

    /** A number given as its JSON text, such as a formatted decimal. */
    public void writeNumber(String numberText) throws IOException {
        beforeValue();
        // The text is written unchecked, so the caller must supply valid JSON number syntax.
        out.write(numberText == null ? "null" : numberText);
    }

    public void writeBoolean(boolean value) throws IOException {
        beforeValue();
        out.write(value ? "true" : "false");
    }

    public void writeNull() throws IOException {
        beforeValue();
        out.write("null");
    }

    /** Array elements. */
    public void writeValue(String value) throws IOException {
        writeString(value);
    }

    public void writeValue(long value) throws IOException {
        writeNumber(value);
    }

    public void writeValue(double value) throws IOException {
        writeNumber(value);
    }

    public void writeValue(boolean value) throws IOException {
        writeBoolean(value);
    }

    public void writeStringField(String name, String value) throws IOException {
        writeFieldName(name);
        writeString(value);
    }

    public void writeNumberField(String name, long value) throws IOException {
        writeFieldName(name);
        writeNumber(value);
    }

    public void writeNumberField(String name, double value) throws IOException {
        writeFieldName(name);
        writeNumber(value);
    }

    public void writeNumberField(String name, Number value) throws IOException {
        writeFieldName(name);
        writeNumber(value);
    }

    public void writeIntField(String name, int value) throws IOException {
        // The cast selects the long overload, whose value boxes to Long and is written without a
        // decimal point.
        writeNumberField(name, (long) value);
    }

    public void writeLongField(String name, long value) throws IOException {
        writeNumberField(name, value);
    }

    public void writeDoubleField(String name, double value) throws IOException {
        writeNumberField(name, value);
    }

    public void writeBooleanField(String name, boolean value) throws IOException {
        writeFieldName(name);
        writeBoolean(value);
    }

    public void writeNullField(String name) throws IOException {
        writeFieldName(name);
        writeNull();
    }

    /** Fields by value type; a null box writes null. */
    public void writeField(String name, String value) throws IOException {
        writeStringField(name, value);
    }

    public void writeField(String name, long value) throws IOException {
        writeNumberField(name, value);
    }

    public void writeField(String name, double value) throws IOException {
        writeNumberField(name, value);
    }

    public void writeField(String name, Number value) throws IOException {
        writeNumberField(name, value);
    }

    public void writeField(String name, boolean value) throws IOException {
        writeBooleanField(name, value);
    }

    public void writeField(String name, Boolean value) throws IOException {
        if (value == null) {
            writeNullField(name);
        }
        else {
            writeBooleanField(name, value.booleanValue());
        }
    }

    /** Bytes are written as a Base64 string. */
    public void writeField(String name, byte[] value) throws IOException {
        // A null array stays null rather than becoming an empty string.
        writeStringField(name, value == null ? null : Base64.getEncoder().encodeToString(value));
    }

    public void writeRaw(String text) throws IOException {
        // Bypasses the separator state, so raw text neither adds a comma nor counts as a value.
        out.write(text);
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }

    private static String numberText(Number n) {
        // Only Double and Float get special handling; integer types and other Number types use
        // their toString.
        if (n instanceof Double || n instanceof Float) {
            double d = n.doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                // JSON has no NaN or infinity, so these values are written as null.
                return "null";
            }
            // Whole numbers below 1e15 get ".0" so they still read as floating point: 3.0 gives
            // "3.0" and -0.0 gives "0.0". Fractional or larger values fall through to toString, so
            // 2.5 gives "2.5" and 1e20 gives "1.0E20".
            if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                return Long.toString((long) d) + ".0";
            }
        }
        return n.toString();
    }

    private void writeQuoted(String s) throws IOException {
        StringBuilder sb = new StringBuilder(s.length() + 2).append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    }
                    else {
                        sb.append(c);
                    }
            }
        }
        out.write(sb.append('"').toString());
    }
}

/*
 * Splits JSON text into tokens, one per nextToken call, and tracks nesting on a stack so it can
 * require commas, colons and matching brackets and report the first error. peekChar and readChar
 * provide one character of lookahead. nextToken checks, in order, for a closing bracket, end of
 * input, the separator owed before this token, a field name, and finally a value. The get methods
 * then interpret the text of the token last returned, and the names stack lets getCurrentName
 * answer for values and for END_OBJECT.
 */
package com.galtanor.obfuscated;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.Deque;

/**
 * A streaming JSON reader: {@link #nextToken()} steps from token to token, and the get methods read
 * the current token. Within an object each value is preceded by a FIELD_NAME token.
 */
public class JsonReader implements Closeable {

    private final Reader in;
    /**
     * -2 means no character is held; -1 cannot serve because Reader.read returns it at end of
     * input.
     */
    private int peeked = -2;
    /**
     * Replaced by every token and set to null at end of input.
     */
    private JsonToken current;
    private String text;
    /** One entry per open object or array; true for an object. */
    private final Deque<Boolean> objects = new ArrayDeque<>();
    /** The field name of each open object level. */
    private final Deque<String> names = new ArrayDeque<>();
    /** Whether the next token in the innermost container must be preceded by a comma. */
    private boolean needComma;
    /** Inside an object: true when a field name was read and its value comes next. */
    private boolean afterName;

    public JsonReader(Reader in) {
        this.in = in;
    }

    private int peekChar() throws IOException {
        if (peeked == -2) {
            peeked = in.read();
        }
        return peeked;
    }

    private int readChar() throws IOException {
        int c = peekChar();
        peeked = -2;
        return c;
    }

    private int skipWhitespace() throws IOException {
        int c = peekChar();
        while (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
            readChar();
            c = peekChar();
        }
        return c;
    }

    /**
     * Moves to the next token and returns it, or null at the end of the input.
     */
    public JsonToken nextToken() throws IOException {
        int c = skipWhitespace();
        // Read before any bracket is popped, so it describes the container that the new token sits
        // in.
        boolean inObject = !objects.isEmpty() && objects.peek();
        if (c == '}' || c == ']') {
            readChar();
            // The popped flag must match the bracket: "[1}" pops false for the array, while '}'
            // needs true, so it throws.
            if (objects.isEmpty() || objects.pop() != (c == '}')) {
                throw new JsonParseException("Unexpected '" + (char) c + "'");
            }
            // Only objects push onto names, so only '}' pops it; afterwards the top holds the
            // enclosing field's name again.
            if (c == '}') {
                names.pop();
            }
            // A closed container counts as a finished value, so the next sibling must be preceded
            // by a comma.
            needComma = true;
            afterName = false;
            return setCurrent(c == '}' ? JsonToken.END_OBJECT : JsonToken.END_ARRAY, String.valueOf((char) c));
        }
        if (c == -1) {
            // End of input is allowed only at the top level, where null is returned and the
            // current token is cleared.
            if (!objects.isEmpty()) {
                throw new JsonParseException("Unexpected end of input");
            }
            current = null;
            text = null;
            return null;
        }
        if (afterName) {
            if (c != ':') {
                throw new JsonParseException("':' expected after a field name");
            }
            readChar();
            c = skipWhitespace();
        }
        else if (needComma && !objects.isEmpty()) {
            if (c != ',') {
                throw new JsonParseException("',' expected, found '" + (char) c + "'");
            }
            readChar();
            c = skipWhitespace();
        }
        // Inside an object, any token that does not follow a colon must be a quoted field name.
        if (inObject && !afterName) {
            if (c != '"') {
                throw new JsonParseException("Field name expected");
            }
            readChar();
            String name = readString();
            // Replaces the name of the field last read at this level, which starts as "" after
            // '{'.
            names.pop();
            names.push(name);
            afterName = true;
            return setCurrent(JsonToken.FIELD_NAME, name);
        }
        afterName = false;
        // A value completes one entry, so the next token needs a comma; '{' and '[' turn this off
        // because their first member needs none.
        needComma = true;
        readChar();
        switch (c) {
            case '{':
                objects.push(Boolean.TRUE);
                names.push("");
                needComma = false;
                return setCurrent(JsonToken.START_OBJECT, "{");
            case '[':
                objects.push(Boolean.FALSE);
                needComma = false;
                return setCurrent(JsonToken.START_ARRAY, "[");
            case '"':
                return setCurrent(JsonToken.VALUE_STRING, readString());
            default:
                // A bare word runs until a bracket, comma, colon, whitespace or quote, and must be
                // a literal or parse as a number.
                StringBuilder sb = new StringBuilder().append((char) c);
                int p = peekChar();
                while (p != -1 && "{}[],: \n\r\t\"".indexOf(p) < 0) {
                    sb.append((char) readChar());
                    p = peekChar();
                }
                String word = sb.toString();
                if ("true".equals(word)) {
                    return setCurrent(JsonToken.VALUE_TRUE, word);
                }
                if ("false".equals(word)) {
                    return setCurrent(JsonToken.VALUE_FALSE, word);
                }
                if ("null".equals(word)) {
                    return setCurrent(JsonToken.VALUE_NULL, word);
                }
                try {
                    Double.parseDouble(word);
                }
                catch (NumberFormatException e) {
                    throw new JsonParseException("Unexpected value: " + word);
                }
                // The token type is decided from the text: "42" and "-7" are integers, while "1.5"
                // and "1e3" are floats.
                boolean isFloat = word.indexOf('.') >= 0 || word.indexOf('e') >= 0 || word.indexOf('E') >= 0;
                return setCurrent(isFloat ? JsonToken.VALUE_NUMBER_FLOAT : JsonToken.VALUE_NUMBER_INT, word);
        }
    }

    private JsonToken setCurrent(JsonToken token, String tokenText) {
        current = token;
        text = tokenText;
        return token;
    }

    /**
     * Called after the opening quote has been consumed; reads up to the closing quote and returns
     * the text without the quotes.
     */
    private String readString() throws IOException {
        StringBuilder sb = new StringBuilder();
        while (true) {
            int c = readChar();
            if (c == -1) {
                throw new JsonParseException("Unterminated string");
            }
            if (c == '"') {
                return sb.toString();
            }
            if (c == '\\') {
                int e = readChar();
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    // Four hex digits become one char, so a character outside the Basic
                    // Multilingual Plane arrives as two escapes that form a surrogate pair.
                    case 'u':
                        char[] hex = new char[4];
                        for (int i = 0; i < 4; i++) {
                            hex[i] = (char) readChar();
                        }
                        sb.append((char) Integer.parseInt(new String(hex), 16));
                        break;
                    // Any other escaped character stands for itself, which covers the escaped
                    // quote, backslash and slash.
                    default: sb.append((char) e);
                }
            }
            else {
                sb.append((char) c);
            }
        }
    }

    public JsonToken getCurrentToken() {
        return current;
    }

    /**
     * The name of the field that the current token is, or belongs to.
     */
    public String getCurrentName() {
        if (current == JsonToken.START_OBJECT || current == JsonToken.START_ARRAY) {
            return null;
        }
        // Arrays push no name, so inside {"xs":[1,2]} the value 1 reports "xs"; after the inner
        // END_OBJECT of {"a":{"b":1}} the pop leaves "a" on top, so that token reports "a".
        return names.isEmpty() ? null : names.peek();
    }

    /**
     * The text of the current token: a field name, a string, or a number or literal as written.
     */
    public String getText() {
        // For VALUE_NULL the stored text is the word null, but this method returns null instead.
        return current == JsonToken.VALUE_NULL ? null : text;
    }

    public int getIntValue() throws JsonParseException {
        // Narrowing keeps the low 32 bits, so 4294967297 becomes 1.
        return (int) getLongValue();
    }

    public long getLongValue() throws JsonParseException {
        try {
            if (current == JsonToken.VALUE_NUMBER_FLOAT) {
                // Float tokens are truncated toward zero: 2.9 gives 2 and -2.9 gives -2.
                return (long) Double.parseDouble(text);
            }
            // An integer beyond the long range makes parseLong throw, which surfaces as a
            // JsonParseException.
            return Long.parseLong(text);
        }
        catch (RuntimeException e) {
            throw new JsonParseException("Not a number: " + text, e);
        }
    }

    public double getDoubleValue() throws JsonParseException {
        try {
            return Double.parseDouble(text);
        }
        catch (RuntimeException e) {
            throw new JsonParseException("Not a number: " + text, e);
        }
    }

    public boolean getBooleanValue() throws JsonParseException {
        if (current == JsonToken.VALUE_TRUE) {
            return true;
        }
        if (current == JsonToken.VALUE_FALSE) {
            return false;
        }
        throw new JsonParseException("Not a boolean: " + text);
    }

    /**
     * A string value decoded from Base64.
     */
    public byte[] getBinaryValue() throws JsonParseException {
        try {
            // Uses the standard Base64 alphabet, not the URL-safe one; invalid text is wrapped in
            // a JsonParseException.
            return Base64.getDecoder().decode(text);
        }
        catch (RuntimeException e) {
            throw new JsonParseException("Not Base64: " + text, e);
        }
    }

    /**
     * On START_OBJECT or START_ARRAY moves to the matching end token; on other tokens does nothing.
     */
    public JsonReader skipChildren() throws IOException {
        if (current != JsonToken.START_OBJECT && current != JsonToken.START_ARRAY) {
            return this;
        }
        // Counts open containers, starting at 1 for the current one; for "[{},[1]]" depth goes 2,
        // 1, 2, 1, 0 and stops on the outer END_ARRAY.
        int depth = 1;
        while (depth > 0) {
            JsonToken t = nextToken();
            if (t == null) {
                // Running out of input before the matching end token is an error rather than a
                // null result.
                throw new JsonParseException("Unexpected end of input");
            }
            if (t == JsonToken.START_OBJECT || t == JsonToken.START_ARRAY) {
                depth++;
            }
            else if (t == JsonToken.END_OBJECT || t == JsonToken.END_ARRAY) {
                depth--;
            }
        }
        return this;
    }

    @Override
    public void close() throws IOException {
        // Also closes the Reader passed to the constructor.
        in.close();
    }
}

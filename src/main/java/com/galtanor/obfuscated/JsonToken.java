/*
 * Lists the eleven token kinds a JSON reader reports, keeping integer and floating-point numbers
 * and the two booleans apart.
 */
package com.galtanor.obfuscated;

/**
 * The kinds of token that {@link JsonReader} reports while it steps through JSON text.
 */
public enum JsonToken {
    START_OBJECT,
    END_OBJECT,
    START_ARRAY,
    END_ARRAY,
    FIELD_NAME,
    VALUE_STRING,
    VALUE_NUMBER_INT,
    VALUE_NUMBER_FLOAT,
    VALUE_TRUE,
    VALUE_FALSE,
    VALUE_NULL;

}

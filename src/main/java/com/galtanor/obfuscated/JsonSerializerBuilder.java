/*
 * Turns an object graph into a JSON string by walking it recursively with reflection and feeding
 * each piece to a JsonWriter. toJson starts the walk with an empty path. write picks the JSON form
 * from the value's runtime type. For maps and plain objects it extends the dotted path with each
 * key or field name and asks isExcluded before writing that member. Patterns are collected by
 * exclude beforehand and apply to every later toJson call on the same builder.
 */
package com.galtanor.obfuscated;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Writes DTOs as JSON text: the public fields of an object, named by their {@link JsonKey}, lists
 * as arrays, enums by the {@link JsonKey} of the constant or its name. Paths given to exclude
 * ("field", "outer.field", with "*" for any one name) are left out.
 */
public class JsonSerializerBuilder {

    /**
     * Patterns are kept in the order added and turned into a regex on every check, so a pattern
     * added once affects all following toJson calls.
     */
    private final List<String> excluded = new ArrayList<>();

    /**
     * Returns this builder so that exclusions can be chained before toJson.
     */
    public JsonSerializerBuilder exclude(String path) {
        excluded.add(path);
        return this;
    }

    public String toJson(Object value) {
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        try {
            write(writer, value, "");
            writer.flush();
        }
        catch (IOException e) {
            // Write failures, including reflective access failures that write wraps as
            // IOException, come out of toJson as an unchecked exception.
            throw new IllegalStateException("JSON writing failed", e);
        }
        return out.toString();
    }

    private boolean isExcluded(String path) {
        for (String pattern : excluded) {
            // Dots become literal and each star matches exactly one name without dots, so "*.id"
            // matches "x.id".
            String regex = pattern.replace(".", "\\.").replace("*", "[^.]+");
            // The second test lets a pattern match the tail of a longer path after a dot: "b.c"
            // excludes both "b.c" and "a.b.c", but not "ab.c".
            if (path.matches(regex) || path.matches(".*\\." + regex)) {
                return true;
            }
        }
        return false;
    }

    static String nameOf(Field field) {
        JsonKey key = field.getAnnotation(JsonKey.class);
        // A JsonKey annotation renames the field both in the output and in exclusion paths;
        // without one, the Java field name is used.
        return key != null ? key.name() : field.getName();
    }

    static String nameOf(Enum<?> constant) {
        try {
            // Enum constants are public static fields of their declaring class, so the annotation
            // is looked up on that field. Using getDeclaringClass keeps this working for constants
            // that have their own class body.
            JsonKey key = constant.getDeclaringClass().getField(constant.name()).getAnnotation(JsonKey.class);
            return key != null ? key.name() : constant.name();
        }
        catch (NoSuchFieldException e) {
            // Falls back to the constant's plain name.
            return constant.name();
        }
    }

    private void write(JsonWriter writer, Object value, String path) throws IOException {
        // Branch order matters: Enum, Collection and array are tested before Map and the
        // reflective case, so these values are never written as objects of their fields.
        if (value == null) {
            writer.writeNull();
        }
        else if (value instanceof String || value instanceof Character) {
            writer.writeString(value.toString());
        }
        else if (value instanceof Number) {
            writer.writeNumber((Number) value);
        }
        else if (value instanceof Boolean) {
            writer.writeBoolean((Boolean) value);
        }
        else if (value instanceof Enum) {
            writer.writeString(nameOf((Enum<?>) value));
        }
        else if (value instanceof Collection) {
            writer.writeStartArray();
            for (Object element : (Collection<?>) value) {
                // Elements share the collection's path, so a pattern such as "items.price"
                // excludes the price field of every element.
                write(writer, element, path);
            }
            writer.writeEndArray();
        }
        else if (value.getClass().isArray()) {
            writer.writeStartArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                write(writer, Array.get(value, i), path);
            }
            writer.writeEndArray();
        }
        else if (value instanceof Map) {
            writer.writeStartObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // Keys of any type are named by String.valueOf, so a null key is written as
                // "null".
                String name = String.valueOf(e.getKey());
                String fieldPath = path.isEmpty() ? name : path + "." + name;
                if (!isExcluded(fieldPath)) {
                    writer.writeFieldName(name);
                    write(writer, e.getValue(), fieldPath);
                }
            }
            writer.writeEndObject();
        }
        else {
            writer.writeStartObject();
            // getFields returns only public fields, inherited ones included, so non-public fields
            // never appear.
            for (Field field : value.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String name = nameOf(field);
                String fieldPath = path.isEmpty() ? name : path + "." + name;
                if (isExcluded(fieldPath)) {
                    continue;
                }
                writer.writeFieldName(name);
                try {
                    write(writer, field.get(value), fieldPath);
                }
                catch (IllegalAccessException e) {
                    // Wrapped so that the failure travels as an IOException up to toJson.
                    throw new IOException(e);
                }
            }
            writer.writeEndObject();
        }
    }
}

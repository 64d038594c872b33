/*
 * Binds JSON text to plain objects in two passes: parse turns the text into a tree of
 * LinkedHashMap, ArrayList, String, Long, Double, Boolean and null, and bind walks that tree
 * against the target class. bind converts scalars to the field types, matches enums by
 * JsonSerializerBuilder.nameOf, builds lists from the field's generic element type, and fills
 * objects by reflection. For each object it can choose a concrete class through a TypeLocator
 * registered for the current path. Paths join field names with dots, starting from the top level,
 * or from the array key when forArray is used.
 */
package com.galtanor.obfuscated;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON text into DTOs: each public field from the member named by its {@link JsonKey}; a
 * field of an abstract type through the {@link TypeLocator} given for its path ("field" or
 * "outer.field"); a list as the array under a top-level key with forArray.
 *
 * @param <T> the type read
 */
public class JsonDeserializerBuilder<T> {

    /**
     * Keyed by the path as bind builds it: "" for the top-level object, "a" and "a.b" below it,
     * and the array key for array elements.
     */
    private final Map<String, TypeLocator<?>> locators = new HashMap<>();
    private String arrayKey;
    private Class<?> arrayElementType;

    public JsonDeserializerBuilder<T> withLocator(String path, TypeLocator<?> locator) {
        locators.put(path, locator);
        return this;
    }

    /**
     * Reads a list of the element type from the array under the key of the top-level object.
     */
    public JsonDeserializerBuilder<T> forArray(String key, Class<?> elementType) {
        this.arrayKey = key;
        this.arrayElementType = elementType;
        return this;
    }

    /**
     * Reads the list set with forArray.
     */
    @SuppressWarnings("unchecked")
    public T fromJson(String json) {
        // Parsing happens before the forArray check, so malformed text is reported even when
        // forArray was not called.
        Object tree = parse(json);
        if (arrayKey == null) {
            throw new IllegalStateException("forArray was not called");
        }
        Object array = ((Map<String, Object>) tree).get(arrayKey);
        List<Object> result = new ArrayList<>();
        // A missing key gives an empty list; a key that is present must hold an array.
        if (array != null) {
            for (Object element : (List<Object>) array) {
                // Elements use the array key as their path, so a locator for the element type is
                // registered under that key, and fields inside elements get paths such as
                // "items.kind".
                result.add(bind(element, arrayElementType, null, arrayKey));
            }
        }
        return (T) result;
    }

    @SuppressWarnings("unchecked")
    public T fromJson(String json, Class<T> type) {
        // The top level has the empty path, so its fields get paths equal to their own names.
        return (T) bind(parse(json), type, null, "");
    }

    private static Object parse(String json) {
        try {
            JsonReader reader = new JsonReader(new StringReader(json));
            // Moves to the first token; only this one value is read, and any text after it is left
            // unread.
            reader.nextToken();
            return readValue(reader);
        }
        catch (IOException e) {
            throw new IllegalArgumentException("Malformed JSON", e);
        }
    }

    private static Object readValue(JsonReader reader) throws IOException {
        JsonToken token = reader.getCurrentToken();
        if (token == null) {
            throw new JsonParseException("Unexpected end of input");
        }
        switch (token) {
            case START_OBJECT:
                Map<String, Object> object = new LinkedHashMap<>();
                // Each FIELD_NAME is followed by its value, and the loop ends on END_OBJECT; for a
                // repeated name the last value wins.
                while (reader.nextToken() == JsonToken.FIELD_NAME) {
                    String name = reader.getCurrentName();
                    reader.nextToken();
                    object.put(name, readValue(reader));
                }
                return object;
            case START_ARRAY:
                List<Object> list = new ArrayList<>();
                // readValue leaves the reader on the last token of each element, so the next
                // nextToken lands on the following element or on END_ARRAY.
                while (reader.nextToken() != JsonToken.END_ARRAY) {
                    list.add(readValue(reader));
                }
                return list;
            case VALUE_STRING:
                return reader.getText();
            case VALUE_NUMBER_INT:
                // Integers are kept as Long and numbers with a decimal point or exponent as
                // Double; bind narrows them later.
                return reader.getLongValue();
            case VALUE_NUMBER_FLOAT:
                return reader.getDoubleValue();
            case VALUE_TRUE:
                return Boolean.TRUE;
            case VALUE_FALSE:
                return Boolean.FALSE;
            default:
                // VALUE_NULL ends up here as null.
                return null;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object bind(Object value, Class<?> type, Type generic, String path) {
        // A JSON null stays null for any target type; the field loop below decides whether it is
        // stored.
        if (value == null) {
            return null;
        }
        if (type == String.class) {
            // Any value becomes text: the number 5 binds to a String field as "5".
            return value.toString();
        }
        if (type == int.class || type == Integer.class) {
            // Narrowing through Number truncates: 2.7 becomes 2.
            return ((Number) value).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            // Returned unchanged, so the result is a Boolean only when the JSON value was a
            // boolean.
            return value;
        }
        if (type.isEnum()) {
            for (Object constant : type.getEnumConstants()) {
                // Compares each constant's JSON name with the value, so the value must match that
                // name exactly.
                if (JsonSerializerBuilder.nameOf((Enum<?>) constant).equals(value)) {
                    return constant;
                }
            }
            throw new IllegalArgumentException("Unknown " + type.getSimpleName() + ": " + value);
        }
        if (List.class.isAssignableFrom(type)) {
            Class<?> elementType = Object.class;
            // The element type comes from a parameter such as List<Point>; a raw list, or an
            // element type that is itself generic, keeps the tree values as they are.
            if (generic instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    elementType = (Class<?>) arg;
                }
            }
            List<Object> list = new ArrayList<>();
            for (Object element : (List<Object>) value) {
                // Elements share the list's path, so a locator registered for a list field also
                // chooses the class of each element.
                list.add(elementType == Object.class ? element : bind(element, elementType, null, path));
            }
            return list;
        }
        if (type == Object.class || type == Map.class) {
            // Fields typed Object or Map receive the raw tree value without conversion.
            return value;
        }
        Map<String, Object> object = (Map<String, Object>) value;
        Class<?> concrete = type;
        TypeLocator<?> locator = locators.get(path);
        // Without a locator, or when the locator returns null, the declared type is built.
        if (locator != null && locator.locate(object) != null) {
            concrete = locator.locate(object);
        }
        try {
            // Needs a no-argument constructor that reflection can call; otherwise the exception is
            // wrapped below.
            Object result = concrete.getDeclaredConstructor().newInstance();
            // getFields lists public fields, inherited ones included; static and final ones are
            // skipped.
            for (Field field : concrete.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                String name = JsonSerializerBuilder.nameOf(field);
                // A key missing from the JSON leaves the field at the value the constructor gave
                // it.
                if (object.containsKey(name)) {
                    String fieldPath = path.isEmpty() ? name : path + "." + name;
                    Object fieldValue = bind(object.get(name), field.getType(), field.getGenericType(), fieldPath);
                    // A JSON null is stored into reference fields but skipped for primitives,
                    // which keep their default value instead of failing.
                    if (fieldValue != null || !field.getType().isPrimitive()) {
                        field.set(result, fieldValue);
                    }
                }
            }
            return result;
        }
        catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot build " + concrete.getName(), e);
        }
    }
}

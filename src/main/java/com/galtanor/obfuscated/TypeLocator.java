package com.galtanor.obfuscated;

import java.util.HashMap;
import java.util.Map;

/**
 * Picks the class to read a JSON object into from the value of one of its fields.
 *
 * @param <K> the type of the field's value
 */
public class TypeLocator<K> {

    private final String key;
    private final Map<K, Class<?>> classes = new HashMap<>();

    public TypeLocator(String key) {
        this.key = key;
    }

    public void register(K value, Class<?> type) {
        // Registering a value again replaces its class.
        classes.put(value, type);
    }

    /**
     * The class registered for the object's field value, or null.
     */
    public Class<?> locate(Map<String, Object> object) {
        Object value = object.get(key);
        // The match uses equals, so the registered type must be the parsed one: an Integer 1 does
        // not find a Long 1.
        return value == null ? null : classes.get(value);
    }
}

/*
 * Named setting of type T that remembers its default, whether it has been changed, and the
 * Features it is ignored for. setValue marks it modified, and importFrom copies the value, default
 * and modified flag from another Setting after checking that name and type match. equals and
 * hashCode cover the name, value, default, type and modified flag.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * @param <T> the value type this setting takes.
 */
public class Setting<T> {

    private final String name;
    private T value;
    private T defaultValue;
    private boolean modified = false;
    private final Set<Feature> ignored;
    private final Class<T> type;

    public Setting(final String name, final T value, final Class<T> type, final Feature[] ignored) {
        this.name = name;
        this.value = value;
        // The initial value doubles as the default until importFrom replaces both.
        this.defaultValue = value;
        this.type = type;
        // Copied into a set, so duplicate features collapse into one; the array must not be null.
        this.ignored = new HashSet<Feature>(Arrays.asList(ignored));
    }

    public String getName() {
        return name;
    }

    @SuppressWarnings("unchecked")
    public void importFrom(final Setting other) throws SLIndoorLocationException {
        if (!name.equals(other.getName())) {
            throw new SLIndoorLocationException("Setting parameters could not be imported."
                    + " Setting name expected: " + name + ", but was: " + other.getName());
        }
        // The unchecked casts below depend on this type check. A mismatch of name or type throws
        // before any field is touched, leaving this setting unchanged.
        if (!type.equals(other.getType())) {
            throw new SLIndoorLocationException("Setting parameters could not be imported."
                    + " Setting type expected: " + type + ", but was: " + other.getType());
        }
        this.value = (T) other.getValue();
        this.defaultValue = (T) other.getDefaultValue();
        this.modified = other.isModified();
    }

    public void setValue(final T value) {
        this.value = value;
        // Marked even when the new value equals the old one, so modified means set at least once,
        // not different from the default.
        this.modified = true;
    }

    public Class<T> getType() {
        return type;
    }

    public T getValue() {
        return value;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public boolean isModified() {
        return modified;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof Setting)) return false;

        final Setting<?> setting = (Setting<?>) o;

        // Because modified is compared, a setting explicitly set to its default value is not equal
        // to an untouched one.
        if (modified != setting.modified) return false;
        if (!name.equals(setting.name)) return false;
        if (!value.equals(setting.value)) return false;
        if (!defaultValue.equals(setting.defaultValue)) return false;
        return type.equals(setting.type);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + value.hashCode();
        result = 31 * result + defaultValue.hashCode();
        result = 31 * result + type.hashCode();
        result = 31 * result + (modified ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Setting{"
                + "\tname='" + name + '\''
                + ", \tvalue=" + value
                + ", \tvalueDefault=" + defaultValue
                + ", \tclazz=" + type
                + ", \thasBeenModified=" + modified
                + '}';
    }
}

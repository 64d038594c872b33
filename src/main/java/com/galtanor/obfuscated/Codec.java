package com.galtanor.obfuscated;

/**
 * The base of a binary codec of values of type T, with the flags a codec registry reads: whether
 * the type is built in, written in string form, or an array.
 *
 * @param <T> the type read and written
 */
public abstract class Codec<T> {

    private boolean builtIn;
    private boolean stringForm;
    private boolean array;

    public boolean isBuiltIn() {
        return builtIn;
    }

    public void setBuiltIn(boolean builtIn) {
        this.builtIn = builtIn;
    }

    public boolean isStringForm() {
        return stringForm;
    }

    public void setStringForm(boolean stringForm) {
        this.stringForm = stringForm;
    }

    public boolean isArray() {
        return array;
    }

    public void setArray(boolean array) {
        this.array = array;
    }
}

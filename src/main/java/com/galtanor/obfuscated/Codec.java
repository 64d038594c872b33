package com.galtanor.obfuscated;

/**
 * The base of a binary codec of values of type T. Nothing reads its flags (whether the type is
 * built in, written in string form, or an array), so they are not kept.
 *
 * @param <T> the type read and written
 */
public abstract class Codec<T> {

    public void setBuiltIn(boolean builtIn) {
    }

    public void setStringForm(boolean stringForm) {
    }

    public void setArray(boolean array) {
    }
}

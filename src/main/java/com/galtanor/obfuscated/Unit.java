package com.galtanor.obfuscated;

/**
 * The one value of a call that gives no result.
 */
public final class Unit {

    /**
     * The only instance, since the constructor is private, so identity comparison is enough.
     */
    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }

    @Override
    public String toString() {
        return "Unit";
    }
}

package com.galtanor.obfuscated;

/** TODO */
public enum Unit {
    INSTANCE;
}

package com.galtanor.obfuscated;

/** TODO */
public enum GeometryType {
    RECTANGLE;
}

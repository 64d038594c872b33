package com.galtanor.obfuscated;

/** TODO */
public enum PostProcessingMode {
    NONE;
}

package com.galtanor.obfuscated;

/** TODO */
public enum NavFilterModuleIos {
    DETECT_OUTSIDE_MAP;
}

/*
 * Lists feature flags, each holding a string equal to its constant name. Setting keeps a set of
 * these to record the features it is ignored for.
 */
package com.galtanor.obfuscated;

public enum Feature {

    ANDROID("ANDROID"),

    BACKGROUND("BACKGROUND"),

    FREQUENT("FREQUENT"),

    HEADING("HEADING"),

    IOS("IOS"),

    NAVFILTER_OUTPUT("NAVFILTER_OUTPUT"),

    OUTLIER_REJECTION("OUTLIER_REJECTION"),

    RADIO("RADIO"),
    STEP_DETECT("STEP_DETECT"),

    EXPERIMENTAL("EXPERIMENTAL"),

    DETECT_OUTSIDE_MAP("DETECT_OUTSIDE_MAP"),

    DEBUGGING("DEBUGGING"),

    STATE_MACHINE("STATE_MACHINE");



    private final String name;

    Feature(String name) {
        this.name = name;
    }
}

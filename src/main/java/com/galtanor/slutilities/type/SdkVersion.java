package com.galtanor.slutilities.type;

/**
 * The version of this SDK.
 */
public class SdkVersion extends Version {

    private static final long serialVersionUID = 1L;

    /**
     * Parsed and compared as a Version, so it equals an SLVersion with the same parts.
     */
    public SdkVersion(String text) {
        super(text);
    }
}

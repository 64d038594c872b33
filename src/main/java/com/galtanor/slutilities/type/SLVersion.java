package com.galtanor.slutilities.type;

/**
 * The version of a settings format.
 */
public class SLVersion extends Version {

    private static final long serialVersionUID = 1L;

    /**
     * Parsed and compared as a Version, so it equals an SdkVersion with the same parts.
     */
    public SLVersion(String text) {
        super(text);
    }
}

package com.galtanor.obfuscated;

/**
 * What a quantity of the radio map carries besides its measurements: its options.
 */
public abstract class ExtendedData {

    /** The options of a quantity. */
    public static class Options {

        /** Whether the quantity keeps its own id instead of being mapped to another: nothing sets it. */
        public boolean isMappingDisabled() {
            // Always false, so every quantity is mapped.
            return false;
        }
    }

    /**
     * One options object per instance, created with it and never replaced.
     */
    private final Options options = new Options();

    public Options getOptions() {
        return options;
    }
}

package com.galtanor.obfuscated;

/**
 * What a quantity of the radio map carries besides its measurements: its options.
 */
public abstract class ExtendedData {

    /** The options of a quantity. */
    public static class Options {

        private boolean mappingDisabled;

        /** Whether the quantity keeps its own id instead of being mapped to another. */
        public boolean isMappingDisabled() {
            return mappingDisabled;
        }

        public void setMappingDisabled(boolean mappingDisabled) {
            this.mappingDisabled = mappingDisabled;
        }
    }

    private final Options options = new Options();

    public Options getOptions() {
        return options;
    }
}

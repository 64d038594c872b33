/*
 * Lists the possible outcomes of an update, each tagged with whether it reinitializes. Only
 * LOCAL_REINIT, FLOOR_REINIT and GLOBAL_REINIT are built with true; every other constant,
 * including NO_UPDATE_FEW_RADIO_REINIT, is false.
 */
package com.galtanor.obfuscated;

public enum UpdateType2 {
    STANDARD_UPDATE(false), LOCAL_REINIT(true), FLOOR_REINIT(true), GLOBAL_REINIT(
            true), NO_UPDATE_RADIO_TYPE_NOT_IN_MAP(
            false), NO_UPDATE(false), NO_UPDATE_HEALTHSTATE(
            false), NO_UPDATE_FEW_RADIO(
            false), NO_UPDATE_FEW_RADIO_REINIT(false),
    NO_UPDATE_NO_RADIO(
            false), SCAN_NOT_INFORMATIVE_RELATIVE_GRID(false);

    private final boolean reinitializes;


    UpdateType2(boolean reinitializes) {
        this.reinitializes = reinitializes;
    }

    /**
     * Returns whether this update type reinitializes.
     */
    public boolean doesReinitialize() {
        return this.reinitializes;
    }
}

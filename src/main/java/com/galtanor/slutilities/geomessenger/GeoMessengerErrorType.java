/*
 * Reasons the geo messenger could not do its work, each with a readable description.
 */
package com.galtanor.slutilities.geomessenger;

/**
 * Why the geo messenger could not do its work.
 */
public enum GeoMessengerErrorType {
    LOCATION_MANAGER_NOT_LOADED("The location manager has not finished loading."),
    MISSING_INTERNET_CONNECTION("No internet connection."),
    FAILED_SERVER_COMMUNICATION("The zones server could not be reached or gave no valid answer.");

    /**
     * Human-readable text for the error, not a code to compare against.
     */
    private final String description;

    GeoMessengerErrorType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}

package com.galtanor.slutilities.geomessenger;

/** TODO */
public enum GeoMessengerErrorType {
    FAILED_SERVER_COMMUNICATION, LOCATION_MANAGER_NOT_LOADED, MISSING_INTERNET_CONNECTION;
}

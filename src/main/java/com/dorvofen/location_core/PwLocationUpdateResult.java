/*
 * Wraps the integer outcome of a location update request, taken either directly or from a Google
 * Play services ConnectionResult's error code; isSuccess compares that code with SUCCESS.
 */
package com.dorvofen.location_core;

import com.google.android.gms.common.ConnectionResult;

/**
 * The result of a location update request.
 */
public class PwLocationUpdateResult {

    /**
     * The result of each individual call will be one of the below.
     */
    public static final int SUCCESS = 0;
    /**
     * The codes 7, 8 and 10 share values with the ConnectionResult codes of the same names, while
     * 100 to 102 are this class's own.
     */
    public static final int DEVELOPER_ERROR = 10;
    public static final int INTERNAL_ERROR = 8;
    public static final int NETWORK_ERROR = 7;
    public static final int BLUETOOTH_ERROR = 100;
    public static final int LOCATION_SOURCE_ERROR = 101;
    public static final int DEVELOPMENT_SETTINGS_ERROR = 102;

    private int errorCode;
    private ConnectionResult connectionResult;

    public PwLocationUpdateResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public PwLocationUpdateResult(ConnectionResult connectionResult) {
        // Delegates to the int constructor first; a null connectionResult throws here from
        // getErrorCode.
        this(connectionResult.getErrorCode());
        this.connectionResult = connectionResult;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return errorCode == SUCCESS;
    }
}

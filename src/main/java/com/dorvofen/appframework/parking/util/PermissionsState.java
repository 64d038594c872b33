/*
 * Possible outcomes of the permission checks in the parking utilities.
 */
package com.dorvofen.appframework.parking.util;

public enum PermissionsState {
    UNKNOWN, GRANTED, DENIED, DENIED_NEVER_ASK_AGAIN
}

package com.dorvofen.appframework.map.permissions;

/**
 * An enum that indicates the current state of the permissions.
 */

public enum PermissionsState {
    /**
     * DENIED_NEVER_ASK_AGAIN is not produced by LocationPermissionsCheckUtil.
     */
    UNKNOWN, GRANTED, DENIED, DENIED_NEVER_ASK_AGAIN
}

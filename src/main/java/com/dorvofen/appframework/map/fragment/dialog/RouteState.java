package com.dorvofen.appframework.map.fragment.dialog;

/**
 * The states of the current selected route
 */
public enum RouteState {
    /**
     * Only SAME_POINT_ROUTE and NULL_POINT_ROUTE get their own failure message.
     */
    VALID_ROUTE,
    SAME_POINT_ROUTE,
    NULL_POINT_ROUTE,
    UNKNOWN
}

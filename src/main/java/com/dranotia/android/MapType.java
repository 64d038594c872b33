package com.dranotia.android;

/**
 * Two possible values for specifying the type of map.
 */
public enum MapType {
    /**
     * Map will be a Google Map
     */
    GOOGLE,
    /**
     * Map will be an Image Map
     */
    IMAGE
}

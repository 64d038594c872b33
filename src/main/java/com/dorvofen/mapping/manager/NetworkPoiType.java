/*
 * Point type record read from the poi-types reply: an id and its description.
 */
package com.dorvofen.mapping.manager;

class NetworkPoiType {
    long id;
    String description;
}

/*
 * Holds two opposite corners, top right and bottom left, as network locations.
 */
package com.dorvofen.mapping.manager;

class NetworkPortalReferencePoint {
    NetworkLocation topRight;
    NetworkLocation bottomLeft;
}

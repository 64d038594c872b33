/*
 * Floor reference record: four corner locations, a portal rectangle and a rotation.
 */
package com.dorvofen.mapping.manager;

class NetworkReferencePoint {
    NetworkLocation topLeft;
    NetworkLocation topRight;
    NetworkLocation bottomLeft;
    NetworkLocation bottomRight;
    NetworkPortalReferencePoint portal;
    double rotation;
}

/*
 * Stand-in for Google Play services (com.google.android.gms), which needs the Play services runtime
 * of a phone: a change of the camera, applied by GoogleMap.moveCamera or animateCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    private final CameraPosition position;
    private final com.google.android.gms.maps.model.LatLng target;
    private final Float zoom;

    CameraUpdate(CameraPosition position, com.google.android.gms.maps.model.LatLng target, Float zoom) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
    }

    /** The camera after this update, from the camera before it. */
    CameraPosition apply(CameraPosition camera) {
        if (position != null) {
            return position;
        }
        return new CameraPosition(target, zoom != null ? zoom : camera.zoom, camera.tilt, camera.bearing);
    }
}

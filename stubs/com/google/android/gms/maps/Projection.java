/*
 * Stand-in for Google Play services (com.google.android.gms), which needs the Play services runtime
 * of a phone: turns map points into screen pixels through a plain Web-Mercator
 * mapping of the camera (256 dp wide world at zoom 0, doubling with each zoom level, the camera's
 * target at the centre of the view, turned by its bearing; the tilt is not drawn).
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final float density;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    public Point toScreenLocation(LatLng location) {
        double worldSize = 256.0 * density * Math.pow(2.0, camera.zoom);
        double dx = (x(location) - x(camera.target)) * worldSize;
        double dy = (y(location) - y(camera.target)) * worldSize;
        if (dx > worldSize / 2) {
            dx -= worldSize;
        } else if (dx < -worldSize / 2) {
            dx += worldSize;
        }
        double angle = Math.toRadians(-camera.bearing);
        double rx = dx * Math.cos(angle) - dy * Math.sin(angle);
        double ry = dx * Math.sin(angle) + dy * Math.cos(angle);
        return new Point((int) Math.round(width / 2.0 + rx), (int) Math.round(height / 2.0 + ry));
    }

    /** The point's Web-Mercator x, 0 to 1 from west to east. */
    private static double x(LatLng point) {
        return (point.longitude + 180.0) / 360.0;
    }

    /** The point's Web-Mercator y, 0 to 1 from north to south. */
    private static double y(LatLng point) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, point.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}

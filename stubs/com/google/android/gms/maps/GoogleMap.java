/*
 * Stand-in for Google Play services (com.google.android.gms), which needs the Play services runtime
 * of a phone: a map. It keeps its camera and what is put on it (markers, lines, polygons, circles
 * and tile overlays, in one list) and draws nothing. Camera moves take effect at once and
 * are told to the camera listener.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnCameraChangeListener {

        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {

        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {

        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {

        void onFinish();

        void onCancel();
    }

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    /** The view the map is shown in, whose size the projection uses. */
    private final View view;
    private final List<Object> shapes = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private float minZoom = MIN_ZOOM;
    private OnCameraChangeListener cameraChangeListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * Any thread may call this here, while Play services throws when a map is used off the main
     * thread.
     */
    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.apply(camera);
        camera = new CameraPosition(next.target, Math.max(minZoom, Math.min(MAX_ZOOM, next.zoom)), next.tilt,
                next.bearing);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Moves at once (no animation), then tells the callback, if any, that it has finished. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void setMinZoomPreference(float minZoom) {
        this.minZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, minZoom));
        if (camera.zoom < this.minZoom) {
            moveCamera(CameraUpdateFactory.newLatLngZoom(camera.target, this.minZoom));
        }
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(),
                view.getResources().getDisplayMetrics().density);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** Nothing is clicked on a map that draws nothing: the listener is not kept. */
    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    /** Nothing is clicked on a map that draws nothing: the listener is not kept. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setIndoorEnabled(boolean enabled) {
    }

    /**
     * This ignores permissions, while Play services throws SecurityException without location
     * permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /** False when the style is not a JSON array; nothing is drawn, so the style is not kept. */
    public boolean setMapStyle(MapStyleOptions style) {
        return style == null || style.isValid();
    }

    public Marker addMarker(MarkerOptions options) {
        synchronized (shapes) {
            return new Marker(shapes, options);
        }
    }

    public Polyline addPolyline(PolylineOptions options) {
        synchronized (shapes) {
            return new Polyline(shapes, options);
        }
    }

    public Polygon addPolygon(PolygonOptions options) {
        synchronized (shapes) {
            return new Polygon(shapes, options);
        }
    }

    public Circle addCircle(CircleOptions options) {
        synchronized (shapes) {
            return new Circle(shapes, options);
        }
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        synchronized (shapes) {
            return new TileOverlay(shapes, options);
        }
    }
}

package com.dorvofen.mapping;

/**
 * Called when the {@link DorvofenMap} of a {@link MapFragment}, {@link SupportMapFragment} or
 * {@link MapView} is ready to be used.
 */
public interface OnDorvofenMapReadyCallback {

    /**
     * @param map the ready map, never null
     */
    void onDorvofenMapReady(DorvofenMap map);
}

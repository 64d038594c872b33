package com.dorvofen.mapping;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

/**
 * Drop-in MapView for DorvofenMap. Its owner forwards the lifecycle calls (onCreate, onResume,
 * onPause, onDestroy, onLowMemory, onSaveInstanceState) as for the map view it extends.
 */
public class MapView extends com.google.android.gms.maps.MapView {

    /**
     * Created once on first map readiness and reused for later calls.
     */
    private DorvofenMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void getDorvofenMapAsync(final OnDorvofenMapReadyCallback callback) {
        // Once the map exists, the callback runs at once on the calling thread instead of going
        // through getMapAsync.
        if (map != null) {
            callback.onDorvofenMapReady(map);
        } else {
            getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // Checked again because calls made before the map was ready each queue their
                    // own getMapAsync. Only the first of them creates the DorvofenMap, and the
                    // rest reuse it.
                    if (map == null) {
                        map = new DorvofenMap(getContext(), googleMap);
                    }
                    callback.onDorvofenMapReady(map);
                }
            });
        }
    }
}

package com.dorvofen.mapping;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

/**
 * Drop-in MapFragment for DorvofenMap
 */
public class MapFragment extends com.google.android.gms.maps.MapFragment{

    /**
     * Created once on first map readiness and reused for later calls.
     */
    private DorvofenMap map;

    public void getDorvofenMapAsync(final OnDorvofenMapReadyCallback callback) {
        // When the map already exists the callback runs synchronously on the calling thread.
        if(map != null){
            callback.onDorvofenMapReady(map);
        }
        else{
            getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // Needs the fragment attached; getActivity returns null after detach. A second
                    // call made before readiness reuses the DorvofenMap created by the first.
                    if (map == null) {
                        map = new DorvofenMap(getActivity().getApplicationContext(), googleMap);
                    }
                    callback.onDorvofenMapReady(map);
                }
            });
        }
    }
}

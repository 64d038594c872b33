/*
 * Receives callbacks from the Azul algorithm and relays them. Only blue-dot updates reach the main
 * PwLocationListener, as an Android Location. The other hooks feed the optional debug listener and
 * do nothing until addDebugListener has set one. Blue-dot updates also go to the debug listener,
 * after the main listener has been called.
 */
package com.dorvofen.location.provider_managed;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.dorvofen.azul.wrapper.AzulAlgorithmListener;
import com.dorvofen.azul.wrapper.BeaconSpec;
import com.dorvofen.azul.wrapper.Edge;
import com.dorvofen.azul.wrapper.EstimatedEdgePosition;
import com.dorvofen.core.PwLog;
import com.dorvofen.location_core.PwLocationListener;

import java.util.List;

class AzulAlgoListener implements AzulAlgorithmListener {

    /***************************** Core Algorithm Onlisteners *************************************/
    private PwLocationListener listener;
    private PwAzulDebugLocationListener debugListener;

    public AzulAlgoListener(PwLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces any earlier debug listener, since only one is held at a time. It can be set at any
     * point and takes effect from the next callback.
     */
    public void addDebugListener(PwAzulDebugLocationListener debugListener) {
        this.debugListener = debugListener;
    }

    @Override
    public void onRawEstimatePositionUpdate(LatLng rawEstimatedPosition) {
        if (debugListener != null) {
            debugListener.updateRawEstimatePosition(rawEstimatedPosition);
        }
    }

    @Override
    public void onEstimatedEdgePositionsUpdate(List<EstimatedEdgePosition> estimatedEdgePositions) {
        if (debugListener != null) {
            debugListener.updateEstimatedEdgePositions(estimatedEdgePositions);
        }
    }

    @Override
    public void onBluedotPositionUpdate(LatLng bluedotPosition, float confidenceFactor, long floorId) {
        PwLog.d("AzulAlgoListener", "Did blueDotPositionUpdate");
        // Only latitude, longitude and the provider name "Azul" are set on the Location. The floor
        // travels in the extras bundle.
        Location updatedLocation = new Location("Azul");
        updatedLocation.setLatitude(bluedotPosition.latitude);
        updatedLocation.setLongitude(bluedotPosition.longitude);

        Bundle locationBundle = new Bundle();
        // Readers of the Location must use this exact key to get the floor ID back as a long.
        locationBundle.putLong("com.dorvofen.location.LocationExtras.FloorId", floorId);
        updatedLocation.setExtras(locationBundle);

        // The main listener is called without a null check, so it must be non-null whenever
        // blue-dot updates can arrive.
        listener.onLocationChanged(updatedLocation);

        if (debugListener != null) {
            debugListener.updateBluedotPosition(bluedotPosition, floorId);
        }
    }

    @Override
    public void onDestinationNodeChanged(long destinationNodeId, double directionToDestinationNodeRads) {

    }

    @Override
    public void onFloorChanged(long floorNum, BeaconSpec[] beaconSpecs, Edge[] edges) {
        // Only the beacon specs of the new floor are passed to the debug listener.
        if (debugListener != null) {
            debugListener.updateBeaconPositions(beaconSpecs);
        }
    }

    @Override
    public void onCompassUpdate(double compassReading) {

    }

    @Override
    public void onGaltaNorAlgoPositionUpdate(double lat, double lng, double accuracy, long floor) {
        if (debugListener != null) {
            LatLng latlng = new LatLng(lat, lng);
            debugListener.updateSenionPosition(latlng, floor);
        }
    }

    @Override
    public void onMistAlgoPositionUpdate(double lat, double lng, long floor) {
        if (debugListener != null) {
            LatLng latlng = new LatLng(lat, lng);
            debugListener.updateBeaconPointPosition(latlng, floor);
        }
    }

    @Override
    public void onCMXAlgoPositionUpdate(double lat, double lng, double accuracy, long floor) {
        if (debugListener != null) {
            LatLng latlng = new LatLng(lat, lng);
            debugListener.updateCMXPosition(latlng, floor);
        }
    }
}

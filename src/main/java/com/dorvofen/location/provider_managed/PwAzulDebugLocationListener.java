package com.dorvofen.location.provider_managed;

import com.google.android.gms.maps.model.LatLng;
import com.dorvofen.azul.wrapper.BeaconSpec;
import com.dorvofen.azul.wrapper.EstimatedEdgePosition;

import java.util.List;

/**
 * Interface for receiving debug specific location updates (beacon positions, etc.)
 */
public interface PwAzulDebugLocationListener {

    /**
     * Called when settings are initialized
     *
     * @param data
     */
    public void onSettingsInitialized(String data);

    /**
     * Called when a beacon position is updated
     *
     * @param position
     * @param timestamp
     */
    public void updateBeaconPointPosition(LatLng position, long timestamp);

    /**
     * Called when a Bluedot position is updated
     *
     * @param position
     * @param timestamp
     */
    public void updateBluedotPosition(LatLng position, long timestamp);

    /**
     * Called with an updated list of beacon specs
     *
     * @param beaconSpecs
     */
    public void updateBeaconPositions(BeaconSpec[] beaconSpecs);

    /**
     * Called with estimated position data
     *
     * @param position
     */
    public void updateRawEstimatePosition(LatLng position);

    /**
     * Called with Senion location update
     *
     * @param position
     * @param timestamp
     */
    public void updateSenionPosition(LatLng position, long timestamp);

    /**
     * Called with CMX location update
     *
     * @param position
     * @param timestamp
     */
    public void updateCMXPosition(LatLng position, long timestamp);

    /**
     * Called with updated estimated position data
     *
     * @param estimatedEdgePositionList
     */
    public void updateEstimatedEdgePositions(List<EstimatedEdgePosition> estimatedEdgePositionList);
}

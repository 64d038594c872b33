package com.dorvofen.location.provider_managed;

import com.dorvofen.azul.wrapper.AzulWrapper;
import com.dorvofen.core.PwLog;
import com.dorvofen.location.provider_managed.wrapper.CMXManager;

/**
 * Receives CMX positions and passes them to Azul on the UI thread handler.
 */
public class CMXListener implements CMXManager.CMXManagerListener {

    /**
     * Algorithm manager whose UI thread handler is used to deliver CMX positions
     */
    private final AlgorithmManager algorithmManager;

    private final static String TAG = CMXListener.class.getSimpleName();

    /**
     * Azul wrapper used to set the current location from CMX
     */
    private final AzulWrapper azulWrapper;

    /**
     * Constructor
     * @param algorithmManager Algorithm manager whose UI thread handler is used to deliver CMX positions
     * @param azulWrapper used to set the current location from CMX
     */
    public CMXListener(AlgorithmManager algorithmManager, AzulWrapper azulWrapper) {
        this.algorithmManager = algorithmManager;
        this.azulWrapper = azulWrapper;
    }

    /**
     * Callback to inform this class that the CMX position has updated
     * @param lat The latitude of the current CMX position
     * @param lng The longitude of the current CMX position
     * @param floor The current floor of the location, according to CMX; null is treated as floor 0
     */
    @Override
    public void onCMXLocationUpdate(double lat, double lng, final String floor) {

        // The parameters are copied into final locals so the anonymous Runnable can capture them.
        final double latitude = lat;
        final double longitude = lng;
        final long floorVal;
        if(floor == null) {
            floorVal = 0;
        } else {
            // A floor string that is not a number throws NumberFormatException on the calling
            // thread, before anything is posted.
            floorVal = Long.parseLong(floor);
        }
        // The update is posted to the UI thread handler rather than made directly, so Azul is only
        // called on that thread and the call happens later, not inside this callback.
        algorithmManager.runOnUiThreadHandler.post(new Runnable() {
            @Override
            public void run () {
                azulWrapper.setCMXBluedotPosition(latitude, longitude, floorVal);
            }
        });
    }

    @Override
    public void onCMXConnectionFailed(String reason) {
        // A failed connection is only logged; no retry or listener notice happens here.
        PwLog.e(TAG, "CMX Connection failed: " + reason);
    }
}

/*
 * Takes location fixes from the Senion manager and passes them to the Azul wrapper as a blue-dot
 * position. A fix is forwarded only when the Azul settings hold a Senion config whose floor
 * mapping knows the reported floor number. The mapped floor id replaces the raw number, and the
 * wrapper call is posted to the algorithm manager's handler instead of running on the delivering
 * thread.
 */
package com.dorvofen.location.provider_managed;

import com.dorvofen.azul.wrapper.AzulWrapper;
import com.dorvofen.azul.wrapper.Settings;
import com.dorvofen.core.PwLog;
import com.dorvofen.location.provider_managed.wrapper.SenionManager;

import java.util.HashMap;

class SenionListener implements SenionManager.SenionManagerListener {

    private final AlgorithmManager algorithmManager;
    private final AzulWrapper azulWrapper;

    SenionListener(AlgorithmManager algorithmManager, AzulWrapper azulWrapper) {
        this.algorithmManager = algorithmManager;
        this.azulWrapper = azulWrapper;
    }

    @Override
    public void onBluetoothNotEnabled() {
        // No-op
    }

    @Override
    public void onWifiNotEnabled() {
        // No-op
    }

    @Override
    public void onSenionLocationUpdated(final double lat, final double lon,
                                        long floorNumber, final double uncertaintyRadius) {
        PwLog.d("Senion Listener", "onSenionLocationUpdated");

        final Settings settings = azulWrapper.getAzulSettings();
        // The fix is dropped silently when the settings or the Senion config are not loaded.
        if (settings == null || settings.CONFIG_SLY == null) {
            return;
        }

        final HashMap<String, Long> floorIdMapping = settings.CONFIG_SLY.floorIDMapping;
        // The mapping is keyed by the floor number as a decimal string, so floor 3 looks up "3";
        // unknown floors are dropped.
        if (!floorIdMapping.containsKey(Long.toString(floorNumber))) {
            return;
        }

        final long floorId = floorIdMapping.get(Long.toString(floorNumber));

        // Only the handler's thread calls setSLBluedotPosition; the captured lat, lon, radius and
        // floor id are final so the Runnable can use them.
        algorithmManager.runOnUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                PwLog.d("Senion Listener", "Feeding SL to algo");
                azulWrapper.setSLBluedotPosition(lat, lon, uncertaintyRadius, floorId);
            }
        });
    }
}

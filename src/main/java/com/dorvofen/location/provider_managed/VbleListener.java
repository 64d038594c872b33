/*
 * Receives Vble manager callbacks, logs the init result and turns relative location updates into
 * blue-dot positions on the Azul wrapper. An update's map name is looked up in the Vble config's
 * floor mapping. Missing settings, a missing config or an unknown name drop the update. Otherwise
 * the coordinates, ratios, mapped floor id and three reference markers go to
 * setMistBluedotPosition on the algorithm manager's handler.
 */
package com.dorvofen.location.provider_managed;

import com.dorvofen.azul.wrapper.AzulWrapper;
import com.dorvofen.azul.wrapper.Settings;
import com.dorvofen.core.PwLog;
import com.dorvofen.location.provider_managed.wrapper.IndoorLocation;

import java.util.Map;

public class VbleListener implements VbleManager.VbleManagerListener {

    private final AlgorithmManager algorithmManager;
    private final AzulWrapper azulWrapper;

    VbleListener(AlgorithmManager algorithmManager, AzulWrapper azulWrapper) {
        this.algorithmManager = algorithmManager;
        this.azulWrapper = azulWrapper;
    }

    @Override
    public void onVbleInitComplete() {
        PwLog.d("Mist Listener", "onVbleInitComplete");
    }

    @Override
    public void onVbleInitError(String errorMsg) {
        // A null message is not logged at all, so an error with no text leaves no trace here.
        if (errorMsg != null) {
            PwLog.d("Mist Listener", "onVbleInitError - " + errorMsg);
        }
    }

    @Override
    public void onVbleLocationUpdated(final double x, final double y, final double ratioX, final double ratioY, String floorName,
                                      final IndoorLocation xyMarker1, final IndoorLocation xyMarker2, final IndoorLocation xyMarker3) {
        PwLog.d("Mist Listener", "onVbleLocationUpdated");

        final Settings settings = azulWrapper.getAzulSettings();
        if (settings == null || settings.CONFIG_VBLE == null) {
            return;
        }

        final Map<String, Long> floorIdMapping = settings.CONFIG_VBLE.floorIDMapping;
        // The map name from the SDK must match a mapping key exactly, or the update is dropped.
        if (!floorIdMapping.containsKey(floorName)) {
            return;
        }

        final Long floorIdLong = floorIdMapping.get(floorName);
        // The value is unboxed here; a key mapped to a null value would throw
        // NullPointerException.
        final long floorId = floorIdLong;

        // The wrapper is called only on the handler's thread; every captured value is final for
        // use inside the Runnable.
        algorithmManager.runOnUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                PwLog.d("Mist Listener", "Feeding Mist to algorithm");
                azulWrapper.setMistBluedotPosition(x, y, ratioX, ratioY, floorId, xyMarker1, xyMarker2, xyMarker3);
            }
        });
    }
}

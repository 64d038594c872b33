/*
 * Logs cell signal strength and neighboring cell information to TelemetryLogger whenever the phone
 * reports a signal strength change. startListening must run before stopListening, because it
 * creates the listener and obtains the TelephonyManager that stopListening uses.
 */
package com.galtanor.obfuscated;

import android.content.Context;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.List;

public class CellInfoManager {

    private SignalStrengthListener signalListener;
    private Context context;
    private TelephonyManager telephonyManager;
    private TelemetryLogger store = TelemetryLogger.getInstance();

    public CellInfoManager(Context context) {
        this.context = context;
    }

    public void startListening() {
        // A new listener is made on each start, so calling startListening twice leaves the earlier
        // listener registered.
        signalListener = new SignalStrengthListener();
        telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        // Listen for signal strength changes
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        List<NeighboringCellInfo> neighbouringCells = telephonyManager.getNeighboringCellInfo();

        for (NeighboringCellInfo cell : neighbouringCells) {
        }
    }

    public void stopListening() {
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
    }

    private class SignalStrengthListener extends PhoneStateListener {
        /**
         * Runs on each signal strength report and logs both the strength and the neighboring
         * cells, queried fresh each time.
         */
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            store.logSignalStrength(signalStrength, telephonyManager);
            store.logNeighboringCells(telephonyManager.getNeighboringCellInfo());

            List<NeighboringCellInfo> neighbourCells = telephonyManager.getNeighboringCellInfo();
            if (neighbourCells.isEmpty()) {}

            for (NeighboringCellInfo neighbour : neighbourCells) {

            }
        }
    }
}

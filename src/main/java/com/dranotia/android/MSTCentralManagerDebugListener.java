package com.dranotia.android;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * The Listener that can be bound to the Transmit Manager that receives updates about what is occurring in it that isn't required by the Demo App
 */
public interface MSTCentralManagerDebugListener {

    /**
     * Updates the users packet egress information
     *
     * @param packets       The number of packets sent
     * @param reportingDate The DATE the information is received
     */
    void onPacketsEgressUpdated(double packets, Date reportingDate);

    /**
     * Receives the current send rate; the unit is not fixed by this interface.
     */
    void onSendRateUpdate(long rate);

    void onRestartScanRateUpdate(long rate);

    /**
     * The other methods carry no Date, so callers stamp the time themselves if needed.
     */
    void onRequestInTimeInt(long interval);

    void onUnansweredCountUpdated(long unansweredCount, Date date);

    void onTimedOutRequestCountUpdated(long timedOutCount, Date date);

    /**
     * Keys and counts are passed as a HashMap; the receiver gets whatever the sender built.
     */
    void onRequestInTimeIntHistoric(HashMap<String, Integer> stringIntegerHashMap);

    void onBeaconsSent(JSONArray data);

    void onLocationPacketStatsUpdated(long packetsSent, long bytesSent, String ble);

    void onOSProvidedPacketStatsUpdated(double received, double errors, Date date);

    void onPleAndInterceptUpdate(int ple, int intercept);
}

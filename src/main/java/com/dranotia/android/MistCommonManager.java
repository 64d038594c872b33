/*
 * Tracks outstanding requests so that each response can be turned into a latency figure and slow
 * requests can be counted as timed out. setUnansweredRequest stores a request's send time,
 * sequence number and websocket number under its request id, then sweeps the pending map. Entries
 * 5000 ms or older move into a separate timed-out map. setReceivedResponse matches a response to
 * its pending entry, reports the latency, and then reports both map sizes to the listener.
 */
package com.dranotia.android;

import android.annotation.SuppressLint;

import com.dranotia.android.logging.MistLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class MistCommonManager {
    public static final String TAG = "MistCommonManager";
    private static final int TIME_OUT_REQUEST_THRESHOLD = 5000;
    /**
     * Pending requests keyed by request id, created lazily on first use; a repeated id overwrites
     * the earlier entry.
     */
    private HashMap<Integer, JSONObject> unansweredRequest;
    /**
     * Requests moved out by the timeout sweep, under sequential integer keys; nothing here removes
     * from it, so its size is a running total.
     */
    private HashMap<Integer, JSONObject> timedOutRequests;

    private MistCommonManagerListener mistCommonManagerListener;


    protected MistCommonManager(MistCommonManagerListener mistCommonManagerListener) {
        this.mistCommonManagerListener = mistCommonManagerListener;
    }

    @SuppressLint("UseSparseArrays")
    protected void setUnansweredRequest(int reqId, long time, long sequence, long wsNumber) {
        if (unansweredRequest == null) {
            unansweredRequest = new HashMap<>();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Time", time);
            jsonObject.put("SeqNum", sequence);
            jsonObject.put("WebsocketNum", wsNumber);
        } catch (JSONException e) {
            if (MSTCentralManager.ERROR)
                MistLog.e(TAG, "JSONException in setUnansweredRequest");
        }
        // The sweep runs only when a request is added, so an old request is not timed out until a
        // later one arrives.
        unansweredRequest.put(reqId, jsonObject);
        timeoutRequests();
    }

    protected void setReceivedResponse(int reqId, long time) {
        long latencyCallback = -1;
        long seq = -1;
        long wsNum = -1;
        // A request that has already timed out is no longer in the pending map, so its late
        // response reports no latency.
        if (unansweredRequest != null && unansweredRequest.keySet().contains(reqId)) {
            JSONObject jsonObject = unansweredRequest.get(reqId);
            try {
                if (jsonObject.has("Time")) {
                    latencyCallback = jsonObject.getLong("Time");
                }
                if (jsonObject.has("SeqNum")) {
                    seq = jsonObject.getLong("SeqNum");
                }
                if (jsonObject.has("WebsocketNum")) {
                    wsNum = jsonObject.getLong("WebsocketNum");
                }
            } catch (JSONException e) {
                if (MSTCentralManager.ERROR)
                    MistLog.e(TAG, "JSONException in setReceivedResponse");
            }
        }

        if (latencyCallback > -1) {
            // remove from map
            long latency = time - latencyCallback;
            mistCommonManagerListener.didUpdateLatency(latency, seq, wsNum);
            unansweredRequest.remove(reqId);
        }
        // add in the unansweredRequest and timedOutRequest count
        if (null != unansweredRequest) {
            // Counts are reported on every response, including unmatched ones, and are 0 if the
            // maps were never created.
            mistCommonManagerListener.didUpdateOverallUnansweredRequestsCount(unansweredRequest.size());
        } else {
            mistCommonManagerListener.didUpdateOverallUnansweredRequestsCount(0);
        }
        if (null != timedOutRequests) {
            mistCommonManagerListener.didUpdateTimedOutRequests(timedOutRequests.size());
        } else {
            mistCommonManagerListener.didUpdateTimedOutRequests(0);
        }
    }

    @SuppressLint("UseSparseArrays")
    private void timeoutRequests() {
        if ((unansweredRequest != null) && (unansweredRequest.size() > 0)) {
            // Stored Times are compared with this wall clock in milliseconds, so callers must pass
            // times from the same clock.
            long millisecondsNow = System.currentTimeMillis();
            if (timedOutRequests == null)
                timedOutRequests = new HashMap<>();

            // Keys continue from the current size: with 3 timed-out entries, the next gets key 3
            // and the one after gets 4.
            int timeoutKey = timedOutRequests.size() - 1;

            long seq, wSNum, delta;
            String latencyRemove;
            Iterator<Map.Entry<Integer, JSONObject>> it = unansweredRequest.entrySet().iterator();
            try {
                while (it.hasNext()) {
                    Map.Entry<Integer, JSONObject> pair = it.next();
                    JSONObject jsonObject = pair.getValue();
                    // Entries missing any of the three fields are left pending forever.
                    if (jsonObject.has("Time") && jsonObject.has("SeqNum") && jsonObject.has("WebsocketNum")) {
                        long msSeqNum = jsonObject.getLong("Time");
                        delta = millisecondsNow - msSeqNum;

                        // Example: stored 1000 and now 6000 give a delta of 5000, which times out
                        // because the test is inclusive.
                        if (delta >= TIME_OUT_REQUEST_THRESHOLD) {
                            timeoutKey = timeoutKey + 1;
                            timedOutRequests.put(timeoutKey, jsonObject);
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException while the loop is walking the map.
                            it.remove();

                            wSNum = jsonObject.getLong("WebsocketNum");
                            seq = jsonObject.getLong("SeqNum");
                            latencyRemove = String.format(Locale.US, "Timing out request with seq#: %d ws#: %d as time delta %d > than %d", seq, wSNum, delta, TIME_OUT_REQUEST_THRESHOLD);

                            if (MSTCentralManager.DEBUG)
                                MistLog.d(this.getClass().getName(), latencyRemove);
                        }
                    }
                }
            } catch (JSONException e) {
                // An exception ends the whole sweep, leaving later entries unchecked until the
                // next call.
                if (MSTCentralManager.DEBUG)
                    MistLog.d(this.getClass().getName(), "JSONException in timeoutRequests: " + e.getMessage());
            }
        }
    }
}

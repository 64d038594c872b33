package com.dranotia.android;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.dranotia.android.logging.MistLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class mainly handles all information about the wifi of the mobile device
 * It determines if the phone is connected to wifi;
 * Receives information on the connected access point and other avaliable access points within range
 *
 */
class MistWifiManager {



    public static final int SEND_DURATION = 1000;
    /**
     * Entries older than this many seconds before the caller's date are dropped on each read.
     */
    private static final int HISTORY_FOR_SECS = 1;          /**< How far in the past we want the Wifi history to go*/
    private Runnable runnable;
    private Application application;
    private int rssi;
    private int linkSpeed;
    private WifiManager wifiManagerForWifiService;
    private JSONArray wifiInformation;
    private boolean isWifiConnected;
    private String tag;


    /**
     * Constructor; checks whether the device is connected to wifi.
     * @param parentManager The central manager.
     * @param application The application.
     * @param tag The tag used for logging.
     */
    protected MistWifiManager(MSTCentralManager parentManager, Application application, String tag) {

        this.application = application;
        // Connectivity is checked once here, for logging; start registers the receivers regardless.
        wifiManagerForWifiService = ((WifiManager) this.application.getSystemService(application.WIFI_SERVICE));

        ConnectivityManager connectionManager = ((ConnectivityManager) this.application.getSystemService(application.CONNECTIVITY_SERVICE));
        NetworkInfo networkInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo may return null on devices without wifi; that counts as not connected.
        if (networkInfo != null && networkInfo.isConnected()) {
            isWifiConnected = true;
        } else {
            isWifiConnected = false;
        }
        MistLog.d(MSTCentralManager.tag, "Wifi available " + ((isWifiConnected == true) ? "True" : "False"));


        this.tag = tag;

    }

    /**
     * Function for getting the raw JSON Array being held in the class, after removing old entries.
     * @return JSONArray stored in class
     */
    protected JSONArray getWifiInformation(Date date) {
        removeOldData(date);
        return wifiInformation;
    }

    /**
     * Remove the entries older than HISTORY_FOR_SECS before the given date.
     */
    protected void removeOldData(Date date) {

        // Put in the elements to delete in an array.
        int[] positions = new int[wifiInformation.length()+1];
        Arrays.fill(positions,-1);
        int i;
        int index = 0;

        TimeZone tz = TimeZone.getTimeZone("UTC");
        // The pattern must match the one in apScan exactly, or every parse fails and no entry is
        // ever removed.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSS'Z'", Locale.US); // Quoted "Z" to indicate UTC, no timezone offset
        df.setTimeZone(tz);

        // Get Date for the HISTORY_FOR_SECS ago.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // With HISTORY_FOR_SECS at 1 and a date of 12:00:05.000, entries stamped before
        // 12:00:04.000 are removed.
        Date threeSecsOldDate = new Date(calendar.getTimeInMillis() - (1000 * HISTORY_FOR_SECS));

        // Loop through the data; record the data older than HISTORY_FOR_SECS.
        for (i = 0; i < wifiInformation.length(); i++) {
            try {
                JSONObject temp = wifiInformation.getJSONObject(i);
                String date2 = temp.getString("Date");

                Date dateStamp;
                dateStamp = df.parse(date2);
                if (dateStamp.before(threeSecsOldDate)) {
                    positions[index] = i;
                    index++;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // Remove the oldItems from the wifiInformation.
        removeElements(positions);
    }

    private void removeElements(int[] positions) {
        JSONArray tempArray = new JSONArray();
        int i;
        int j;
        int index = 0;

        // Find the end of the array the positions.
        for (i = 0; i < positions.length; i++) {
            // Positions are filled from the front, so the first -1 marks how many indices are
            // valid.
            if (positions[i] < 0) {
                index = i;
                break;
            }
        }

        // Loop through all elements in the wifiInformation.
        for (i = 0; i < wifiInformation.length(); i++) {
            boolean foundPosition = true;

            // This inner scan makes removal quadratic in the number of entries.
            for (j = 0; j < index; j++) {
                if (i == positions[j]) {
                    foundPosition = false;
                    break;
                }
            }

            // Only include elements that are not in positions.
            if (foundPosition) {
                try {
                    tempArray.put(wifiInformation.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Put the Temp array back in wifiInformation;
        if (tempArray.length() >0) {
            wifiInformation = tempArray;
        } else {
            wifiInformation = new JSONArray();
        }

    }

    /** Function to start the Wifi scan*/
    public void start() {
        // The history survives a start after a stop only because stop replaces it with an empty
        // array rather than null.
        if (wifiInformation == null) {
            wifiInformation = new JSONArray();
        }
        MistLog.d(tag, "Starting Wifi Scan");
        startWifiScan();

    }

    /** Function to stop the wifi scan and clear the collected data*/
    public void stop() {
        stopWifiScan();
        wifiInformation = new JSONArray();

    }


    /**
     * Function to start the receiver for getting Wifi signals
     */
    private void startWifiScan() {
        MistLog.d(tag, "Starting Wifi Scan");
        application.registerReceiver(wifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        application.registerReceiver(rssiChangeReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
        application.registerReceiver(apScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    /**
     * Function to unregister receivers;
     * Called to stop the wifi
     * Also clears the runnable
     */
    private void stopWifiScan() {
        MistLog.d(tag, "Stopping Wifi Scan");
        // Any one receiver that was never registered aborts the remaining unregister calls, since
        // all three are in one try.
        try {

            application.unregisterReceiver(this.wifiReceiver);
            application.unregisterReceiver(this.rssiChangeReceiver);
            application.unregisterReceiver(this.apScanReceiver);
        } catch (Exception e) {
            MistLog.d(tag, "Listener was already unregistered");
        }
        runnable = null;
    }


    // Receivers for connectivity changes, rssi changes and wifi scan results.


    private BroadcastReceiver rssiChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            rssiChange(context, intent);

        }
    };

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            wifi(context, intent);

        }
    };
    /** Broadcast Receiver for finding result of wifi scan
     */
    private BroadcastReceiver apScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            apScan(c, intent);
        }

    };

    /**
     * Called when rssi value changes. Currently does nothing.
     * @param context Runtime context of the attached activity.
     * @param intent What triggered the call.
     */
    private void rssiChange(Context context, Intent intent) {
    }

    /**
     * Called when the connectivity changes. Currently does nothing.
     * @param context Current activity context at time of call.
     * @param intent What triggered the call.
     */
    private void wifi(Context context, Intent intent) {
    }

    /**
     * Called when wifi scan results are available; stores each access point found.
     * @param context Active activity when the call is made.
     * @param intent What triggered the call.
     */
    private void apScan(Context context, Intent intent) {
        WifiInfo wifiDeviceInfo = wifiManagerForWifiService.getConnectionInfo();
        ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService(application.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Link speed and rssi are refreshed only while wifi is the active network; otherwise the
        // last values are reused for every entry.
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

            MistLog.d(tag, "Getting WiFi Info");
            linkSpeed = wifiManagerForWifiService.getConnectionInfo().getLinkSpeed();
            rssi = wifiManagerForWifiService.getConnectionInfo().getRssi();

        } else if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
        }
        // getScanResults may return null; nothing is stored then.
        List<ScanResult> apList = wifiManagerForWifiService.getScanResults();
        if (apList == null) {
            return;
        }
        Iterator<ScanResult> i = apList.iterator();

        while (i.hasNext()) {

            ScanResult ap = i.next();

            // Every access point in a scan gets the same connected-network rssi and IP, and an
            // entry is appended even if some fields failed to be added.
            JSONObject jsObj = new JSONObject();
            try {

                TimeZone tz = TimeZone.getTimeZone("UTC");
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSS'Z'", Locale.US); // Quoted "Z" to indicate UTC, no timezone offset
                df.setTimeZone(tz);
                String dateString = df.format(new Date());

                jsObj.put("Date", dateString);
                String ipAddress = Formatter.formatIpAddress(wifiDeviceInfo.getIpAddress());
                if (ipAddress == null) {
                    jsObj.put("IPAddress", "");
                } else {
                    jsObj.put("IPAddress", ipAddress);
                }
                jsObj.put("Frequency", ap.frequency);
                jsObj.put("ApRssi", ap.level);
                jsObj.put("Rssi", rssi);
                jsObj.put("Ssid", ap.SSID);
                jsObj.put("Bssid", ap.BSSID);
                jsObj.put("Timestamp", ap.timestamp);
                jsObj.put("Capabilities", ap.capabilities);


            } catch (JSONException e) {
                e.printStackTrace();
                MistLog.d(tag, "Error: " + e);
            }
            // Entries grow without bound until getWifiInformation or removeOldData is called.
            wifiInformation.put(jsObj);
        }

    }


}

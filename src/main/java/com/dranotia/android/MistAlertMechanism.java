/*
 * Posts JSON messages to Slack incoming-webhook URLs, which are kept in three public static
 * fields; each message names a channel, a username and text. Every method builds a HashMap, wraps
 * it in a JSONObject and sends its bytes as a POST through UrlConnectionHttpHandler.
 * sendSlackAlert and sendHeartBeatwithMistID send on the calling thread, while sendConnectionStats
 * and sendDisconnection start a new thread on each call. Any exception, including one from a null
 * argument, is caught and only logged, so callers never see a failure.
 */
package com.dranotia.android;

import android.util.Log;

import com.dranotia.android.http.HttpHandler;
import com.dranotia.android.http.Request;
import com.dranotia.android.http.Response;
import com.dranotia.android.http.UrlConnectionHttpHandler;

import java.net.URL;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class MistAlertMechanism {

    /**
     * These fields are not final and are read on every call, so changing one redirects every later
     * post of that kind.
     */
    public static String kHeartBeat = "https://hooks.slack.com/services/HEARTBEAT_WEBHOOK_PLACEHOLDER";
    public static String kAlert = "https://hooks.slack.com/services/ALERT_WEBHOOK_PLACEHOLDER";
    public static String kConnectionStats = "https://hooks.slack.com/services/CONNECTION_STATS_WEBHOOK_PLACEHOLDER";
    public static final String TAG = MistAlertMechanism.class.getSimpleName();

    /**
     * Posts an alert to Slack
     *
     * @param alert The alert that is to be sent.
     * @param mistID The Mist ID of the sender.
     * @param alertType The type of alert that is being sent
     */
    public static void sendSlackAlert(final String alert,final String mistID, String alertType) {
        try {
            String username = "alertbot";
            String emoji;
            // Matching ignores case: "clear" selects clearbot, "message" or "msg" selects msgbot,
            // and any other type keeps alertbot with the default emoji. A null alertType throws
            // here and lands in the catch block, so nothing is sent.
            if (alertType.toUpperCase().equalsIgnoreCase("CLEAR")) {
                emoji = ":innocent:";
                username = "clearbot";
            } else if (alertType.toUpperCase().equalsIgnoreCase("MESSAGE") || alertType.toUpperCase().equalsIgnoreCase("MSG")) {
                emoji = ":envelope:";
                username = "msgbot";
            } else {
                emoji = ":glitch_crab:";
            }

            HashMap<String, String> postData = new HashMap<>();
            postData.put("channel", "#sdk-alerts");
            postData.put("username", username);
            postData.put("icon_emoji", emoji);
            // With alertType "CLEAR", mistID "abc" and alert "ok", the text reads "CLEAR from abc:
            // ok at " followed by the current Date's toString.
            postData.put("text", String.format("%s from %s: %s at %s", alertType, mistID, alert, new Date()));
            JSONObject postDataJson = new JSONObject(postData);

            URL url = new URL(kAlert);
            Request request = new Request(url, "POST", postDataJson.toString().getBytes(), null);

            HttpHandler httpHandler = new UrlConnectionHttpHandler();
            Response response = httpHandler.execute(request);
            // The status code is appended with no separator, for example "sendSlackAlert200".
            Log.i(TAG, "sendSlackAlert" + response.statusCode);
        } catch (Exception e) {
            Log.e(TAG, "sendSlackAlert" + e.getMessage());
        }
    }

    /**
     * Sends an "I'm Alive" message to Slack with the current date and time.
     *
     * @param mistID The Mist ID of the sender.
     */
    public static void sendHeartBeatwithMistID(final String mistID) {
        try {
            HashMap<String, String> postData = new HashMap<>();
            Date date = new Date();
            postData.put("channel", "#sdk-heart-beat");
            // The heartbeat uses the sender's ID as the username and sets no icon_emoji, unlike
            // the other methods.
            postData.put("username", mistID);
            postData.put("text", String.format("%s I'm Alive", date));
            JSONObject postDataJson = new JSONObject(postData);

            URL url = new URL(kHeartBeat);
            Request request = new Request(url, "POST", postDataJson.toString().getBytes(), null);

            HttpHandler httpHandler = new UrlConnectionHttpHandler();
            Response response = httpHandler.execute(request);
            Log.i(TAG, "sendHeartBeatwithMistID" + response.statusCode);
        } catch (Exception e) {
            Log.e(TAG, "sendHeartBeatwithMistID" + e.getMessage());
        }
    }

    /**
     * Send connection statistics to slack.
     *
     * @param connectionStats The connection stats as a hash
     * @param mistID The Mist ID of the sender.
     */
    public static void sendConnectionStats(final HashMap<String, String> connectionStats , final String mistID) {

        // Each call starts a new thread and returns at once, so the caller gets no result and
        // cannot wait for the post to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> postData = new HashMap<>();
                    postData.put("channel", "#sdk-connection-stats");
                    postData.put("username", mistID);
                    postData.put("icon_emoji", ":electric_plug:");
                    // The text is the map's toString form, such as "{a=1, b=2}". A null map throws
                    // inside the thread and is only logged.
                    postData.put("text", connectionStats.toString());
                    JSONObject postDataJson = new JSONObject(postData);

                    URL url = new URL(kConnectionStats);
                    Request request = new Request(url, "POST", postDataJson.toString().getBytes(), null);

                    HttpHandler httpHandler = new UrlConnectionHttpHandler();
                    Response response = httpHandler.execute(request);

                    Log.i(TAG, "sendConnectionStats: " + response.statusCode);
                } catch (Exception e) {
                    Log.e(TAG, "sendConnectionStats" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Sends disconnection messages to Slack
     *
     * @param disconnection The disconnections as a hash
     * @param mistID The Mist ID of the sender.
     */
    public static void sendDisconnection(final HashMap disconnection, final String mistID) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> postData = new HashMap<>();
                    postData.put("channel", "#sdk-connection-stats");
                    // Disconnections go to the same webhook and channel as connection stats. The
                    // "-DISC" suffix, as in "abc-DISC", is what tells the two kinds apart.
                    postData.put("username", String.format("%s-DISC", mistID));
                    postData.put("icon_emoji", ":no_entry_sign:");
                    postData.put("text", disconnection.toString());
                    JSONObject postDataJson = new JSONObject(postData);

                    URL url = new URL(kConnectionStats);
                    Request request = new Request(url, "POST", postDataJson.toString().getBytes(), null);

                    HttpHandler httpHandler = new UrlConnectionHttpHandler();
                    Response response = httpHandler.execute(request);

                    Log.i(TAG, "sendDisconnection" + response.statusCode);
                } catch (Exception e) {
                    Log.e(TAG, "sendDisconnection" + e.getMessage());
                }
            }
        }).start();
    }
}

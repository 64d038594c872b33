/*
 * Holds one process-wide logging level, from 0 for off up to 5 for verbose, fetched from a remote
 * JSON settings document keyed by uuid. Set uuid before calling getLoggingLevel. The first call
 * with a non-empty uuid starts a background GET that reads the "log" field, maps it through
 * getLevel, stores the result in logLevel and tells the listener about any change. Callers read
 * the cached value and never wait for the request.
 */
package com.dranotia.android.logging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
class MistLoggingLevel {
    private final static String tag = MistLoggingLevel.class.getSimpleName();

    /**
     * A system property can override the default settings root.
     */
    private static final String FIREBASE_SETTING_URL = System.getProperty("dranotia.logSettingsUrl", "https://log-setting-project.example");
    private static URL url;

    /**
     * Level 1 (error) is in effect until a server answer changes it.
     */
    protected static int logLevel = 1;
    protected static String uuid = "";
    protected static MistLoggingLevelListener mistLoggingLevelListener;

    /**
     * Builds the settings URL once, only after a non-empty uuid is set, and then asks the server
     * for this device's level once; it returns the cached level without waiting for the answer.
     */
    public static int getLoggingLevel(){
        // If the URL fails to parse, url stays null, so every later call rebuilds it and starts a
        // thread that skips the request.
        if(uuid.length() > 0 && url == null) {
            buildFirebaseSettingsUrl();
            requestLogLevel();
        }

        return logLevel;
    }

    private static void buildFirebaseSettingsUrl() {
        // The uuid is inserted into the path as given, for example root/abc.json for uuid abc.
        String urlString = String.format("%s/%s.json",FIREBASE_SETTING_URL,uuid);
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {

        }
    }

    /**
     * Returns null on a URI or IO failure, and requestLogLevel reports that to the listener as
     * level 1 with the disable flag set.
     */
    private static HttpResponse sendRequest() {
        HttpResponse response = null;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet();
            request.setURI(url.toURI());
            response = client.execute(request);
        } catch (URISyntaxException | IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Reads the whole stream as UTF-8 in 1024-char chunks and closes it even if reading fails; a
     * null stream yields an empty string.
     */
    private static String convertStreamToString(InputStream is) throws IOException {
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"), 1024);
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            return writer.toString();
        } else {
            return "";
        }
    }

    private static void requestLogLevel() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (url != null) {
                        try {
                            HttpResponse response = sendRequest();

                            if(response != null) {
                                // An IOException while reading, or a JSONException from a
                                // malformed body or a missing "log" key, is swallowed below,
                                // leaving the level unchanged and the listener uncalled.
                                String jsonString = convertStreamToString(response.getEntity().getContent());
                                JSONObject responseBody = new JSONObject(jsonString);
                                if (responseBody != null) {

                                    int newLevel = getLevel(responseBody.getString("log"));
                                    // Only a change notifies; for example, the answer "error"
                                    // while the level is still the default 1 does nothing.
                                    if(logLevel != newLevel) {
                                        logLevel = newLevel;
                                        // This goes through MistLog, so it reaches the remote log
                                        // only if remote logging is enabled.
                                        MistLog.v(MistLoggingLevel.tag, String.format(Locale.US,"Setting the log level to be %s", responseBody.getString("log")));

                                        if(mistLoggingLevelListener != null) {
                                            // A positive level is reported with the disable flag
                                            // false; "off" or any unknown value is reported as 0
                                            // with the flag true.
                                            if(logLevel > 0) {
                                                mistLoggingLevelListener.onLoggingLevelChanged(logLevel,false);
                                            } else {
                                                mistLoggingLevelListener.onLoggingLevelChanged(0,true);
                                            }
                                        }
                                    }
                                }
                            } else {
                                if(mistLoggingLevelListener != null) {
                                    // The listener hears 1 with the disable flag set, but logLevel
                                    // itself keeps its current value.
                                    mistLoggingLevelListener.onLoggingLevelChanged(1,true);
                                }
                            }

                        } catch (IOException e) {

                        } catch (JSONException e) {

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        thread.start();
    }

    /**
     * Matching is exact and case-sensitive, so "ERROR" or any other unknown text maps to 0 like
     * "off".
     */
    private static int getLevel(String logLevel) {
        int level;

        switch (logLevel){
            case "error":
                level = 1;
                break;
            case "warn":
                level = 2;
                break;
            case "info":
                level = 3;
                break;
            case "debug":
                level = 4;
                break;
            case "verbose":
                level = 5;
                break;
            case "off":
            default:
                level = 0;
                break;
        }

        return level;
    }
}

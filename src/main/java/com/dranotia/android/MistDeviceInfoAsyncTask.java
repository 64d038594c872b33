/*
 * Fetches a plain-text report from an access point over HTTP on a background thread, then parses
 * it on the UI thread. doInBackground returns the response body for status 200 and null otherwise.
 * onPostExecute splits that body into "name: value" lines and acts on the client MAC entry by
 * passing it to MistDeviceInfoManager.saveClientMAC, which stores it in shared preferences. The
 * other recognised keys are matched and then ignored.
 */
package com.dranotia.android;

import android.content.Context;
import android.os.AsyncTask;

import com.dranotia.android.logging.MistLog;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MistDeviceInfoAsyncTask extends AsyncTask<String, Void, String> {
    private static final String TAG = "MistDeviceInfoAsyncTask";

    /**
     * Response names are compared to these constants exactly, case included, after surrounding
     * whitespace is trimmed.
     */
    private static final String AP_RESPONSE_AP_NAME_KEY = "AP Name";
    private static final String AP_RESPONSE_AP_FIRMWARE_KEY = "AP FW";
    private static final String AP_RESPONSE_AP_MODEL_KEY = "AP Model";
    private static final String AP_RESPONSE_AP_MAC_KEY = "AP MAC";
    private static final String AP_RESPONSE_CLIENT_MAC_KEY = "Client MAC";
    private static final String AP_RESPONSE_CLIENT_IP_KEY = "Client IP";
    private static final String AP_RESPONSE_CLIENT_USER_AGENT_KEY = "Client UA";

    /**
     * Kept for onPostExecute, which needs a Context to reach shared preferences.
     */
    private Context ctx;

    public MistDeviceInfoAsyncTask(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Runs off the main thread and reads only URI[0]. An empty argument array throws
     * ArrayIndexOutOfBoundsException, which the IOException handler below does not catch.
     */
    @Override
    protected String doInBackground(String... URI) {

        String responseString = null;
        try {
            HttpGet httpget = new HttpGet(URI[0]);
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(httpget);
            // Any status other than 200, other 2xx codes included, leaves the result null, so
            // onPostExecute logs and skips it.
            int status = response.getStatusLine().getStatusCode();
            if (status == 200) {
                if(MSTCentralManager.INFO)MistLog.i(TAG, "Successfully fetched device info from AP");
                HttpEntity entity = response.getEntity();
                // Reads the whole body into one String, using the entity's declared charset or the
                // library default.
                responseString = EntityUtils.toString(entity);

            } else {
                if(MSTCentralManager.ERROR)MistLog.e(TAG, "Unsuccessfully HTTP GET of device info from AP: status code = " + status);
            }

        } catch (IOException e) {
            // Failures to resolve or reach the host arrive as IOException. They are logged at info
            // level because the log text treats this data as optional.
            if(MSTCentralManager.INFO)MistLog.i(TAG, "The optional, additional AP info is not available (" + MistDeviceInfoManager.MIST_AP_DEVICE_INFO_DOMAIN + ")");
        }
        return responseString;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null && !result.equals("")) {
            // The optional \r lets the parser accept both \n and \r\n line endings. Blank lines
            // are filtered out just below.
            String[] nameValuePairs = result.split("\\r?\\n");
            for(String nextNameValue : nameValuePairs) {
                if (!nextNameValue.equals("")) {
                    // Splitting happens at every colon, so a value must contain no colon. A line
                    // with more than one colon yields more than two tokens and is logged, not
                    // stored.
                    String[] nameValueTokens = nextNameValue.split(":");
                    if (nameValueTokens.length != 2) {
                        if(MSTCentralManager.ERROR)MistLog.e(TAG, "ERROR:Unexpected AP response name/value pair for line '" + nextNameValue + "'");
                    } else {
                        String name = nameValueTokens[0].trim();
                        String value = nameValueTokens[1].trim();
                        if (name.equals(AP_RESPONSE_AP_NAME_KEY)) {
                            // do nothing
                        } else if (name.equals(AP_RESPONSE_AP_MAC_KEY)) {
                            // do nothing
                        } else if (name.equals(AP_RESPONSE_AP_MODEL_KEY)) {
                            // do nothing
                        } else if (name.equals(AP_RESPONSE_AP_FIRMWARE_KEY)) {
                            // do nothing
                        } else if (name.equals(AP_RESPONSE_CLIENT_IP_KEY)) {
                            // do nothing
                        } else if (name.equals(AP_RESPONSE_CLIENT_MAC_KEY)) {
                            // The lowercased copy is used only in the log message. saveClientMAC
                            // receives the trimmed value with its case unchanged.
                            String macAddr = value.toLowerCase();
                            if(MSTCentralManager.INFO)MistLog.i(TAG, "Locally storing client MAC address '" + macAddr + "' fetched from AP");
                            // Saved under the key that MistDeviceInfoManager.getClientMAC reads;
                            // the write is applied asynchronously.
                            MistDeviceInfoManager.saveClientMAC(ctx, value);
                        } else if (name.equals(AP_RESPONSE_CLIENT_USER_AGENT_KEY)) {
                            // do nothing
                        }
                    }
                }
            }
        } else {
            if(MSTCentralManager.INFO)MistLog.i(TAG, "Invalid device info data returned by the AP; skipping");
        }

    }
}

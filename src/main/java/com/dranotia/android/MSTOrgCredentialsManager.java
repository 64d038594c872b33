package com.dranotia.android;

import android.app.Application;

import com.dranotia.android.http.HttpHandler;
import com.dranotia.android.http.Request;
import com.dranotia.android.http.Response;
import com.dranotia.android.http.UrlConnectionHttpHandler;
import com.dranotia.android.logging.MistLog;
import com.dranotia.android.net.NetUtils;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QR enrolment: trades the enrolment code that a QR code holds for the org's credentials. The code
 * is appended to the verify endpoint and this device's Mist ID is POSTed there; the reply's
 * org_id, secret and name go to the listener's onReceivedSecret.
 */
public class MSTOrgCredentialsManager {
    private static final String TAG = MSTOrgCredentialsManager.class.getSimpleName();

    /**
     * The verify endpoint; public and not final so that a run can point it at another server.
     */
    public static String kVerify = "https://admin.dranotia.com/api/v1/mobile/verify/";

    private final Application application;
    private final String uuid;
    private final MSTCentralManagerListener listener;

    /**
     * @param application the app
     * @param uuid        this device's Mist ID, sent as device_id
     * @param listener    gets the credentials, or the error
     */
    public MSTOrgCredentialsManager(Application application, String uuid, MSTCentralManagerListener listener) {
        this.application = application;
        this.uuid = uuid;
        this.listener = listener;
    }

    /**
     * Asks the verify endpoint for the credentials that the QR code's contents stand for, on a
     * thread of its own. On success the listener gets onReceivedSecret(secret, org_id, name, device
     * id); on a failure, onMistErrorReceived.
     *
     * @param QRCodeContents the enrolment code read from the QR code
     */
    public void getSecretInformation(final String QRCodeContents) {
        // Checked on the caller's thread, so this error reaches the listener at once and on that
        // thread. Every later result comes from the worker thread.
        if (!NetUtils.isNetworkConnected(application)) {
            listener.onMistErrorReceived("Enrolment needs a network connection", new Date());
            return;
        }
        // Network I/O is not allowed on Android's main thread. The listener is called from this
        // worker, so a listener that touches views must post to the main thread itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // kVerify is read when the thread runs. The code is trimmed and URL-encoded so
                    // it stays one path segment: " AB 12/3 " becomes "AB+12%2F3". A null code
                    // throws here and ends in onMistErrorReceived.
                    URL url = new URL(kVerify + URLEncoder.encode(QRCodeContents.trim(), "UTF-8"));
                    JSONObject body = new JSONObject();
                    body.put("device_id", uuid);
                    HttpHandler httpHandler = new UrlConnectionHttpHandler();
                    Response response = httpHandler.execute(new Request(url, "POST", body.toString().getBytes("UTF-8")));
                    // A refused enrolment passes the status code and reply body on to the
                    // listener.
                    if (!response.isSuccess()) {
                        listener.onMistErrorReceived("Enrolment refused (" + response.statusCode + "): " + response.body, new Date());
                        return;
                    }
                    JSONObject reply = new JSONObject(response.body);
                    // getString throws JSONException when secret or org_id is missing; a missing
                    // name gives an empty string.
                    listener.onReceivedSecret(reply.getString("secret"), reply.getString("org_id"),
                            reply.optString("name"), uuid);
                } catch (JSONException e) {
                    // This handler comes before the one for Exception, which JSONException
                    // extends, so a reply that cannot be parsed gets its own message.
                    MistLog.e(TAG, "JSONException in the enrolment reply " + e.getMessage());
                    listener.onMistErrorReceived("Enrolment reply not understood: " + e.getMessage(), new Date());
                } catch (Exception e) {
                    MistLog.e(TAG, "Exception getting the secret information " + e.getMessage());
                    listener.onMistErrorReceived("Enrolment failed: " + e.getMessage(), new Date());
                }
            }
        }, "MistOrgCredentials").start();
    }
}

package com.dranotia.android;

import android.content.Context;

import com.dranotia.android.logging.MistLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

/**
 * Handles all details of creating the websocket connection and using it to send and receive information
 */
class MistWebSocketManager {
    private final static String TAG = "MistWebSocketManager";

    private MistWebSocketListener mistWebSocketListener;
    private Context context;
    private String venueId;
    private String venuePassword;
    private String hostUri;
    private Runnable runnable;
    private MistWebSocketClient socket;
    private MistRestApiManagerListener mistRestApiQueryListener;
    private MistCommonManager mistCommonManager;


    /**
     * Public Constructor
     * @param context The runtime context of the application
     * @param mistWebSocketListener The listener that receives the websocket events
     * @param venueId Id of the venue
     * @param venuePassword Password for venueId
     * @param hostUri The info for the websocket.
     * @param mistCommonManager The common manager passed to the websocket client.
     */
    public MistWebSocketManager(Context context, MistWebSocketListener mistWebSocketListener, String venueId, String venuePassword, String hostUri, MistCommonManager mistCommonManager) {
        this.context = context;
        this.venueId = venueId;
        this.venuePassword = venuePassword;
        this.mistWebSocketListener = mistWebSocketListener;
        this.mistCommonManager = mistCommonManager;
        this.hostUri = hostUri;

    }

    /**
     * Set the rest api query listener.
     * @param mistRestApiQueryListener the rest api query listener
     */
    public void setRestApiQueryListener(MistRestApiManagerListener mistRestApiQueryListener) {
        this.mistRestApiQueryListener = mistRestApiQueryListener;
    }

    /**
     * Function to set up connection with web-socket.
     */
    public void connectToMist() {
        // Clearing the field first means a failed attempt leaves socket null, so the send and
        // getter methods below throw NullPointerException until a later connect succeeds.
        socket = null;

        // -----------------------------
        // Build TrustManager
        // -----------------------------

        String STORETYPE = "BKS";

        String STOREPASSWORD = "mistsystem";



        try {
            MistTrustManager trustManager = new MistTrustManager();

            // The client is built before the trust store is loaded and is handed the same
            // MistTrustManager instance that later receives the store, so that instance must not
            // be replaced between here and setTrustStore.
            socket = new MistWebSocketClient(new URI(hostUri), trustManager,mistWebSocketListener, context, venueId, venuePassword, mistCommonManager);
            socket.setRestApiQueryListener(mistRestApiQueryListener);

            KeyStore trustStore = KeyStore.getInstance(STORETYPE);
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");

            // The store is looked up by name in res/raw at runtime; if no "clientstore" resource
            // exists the identifier is 0 and openRawResource throws, which the IOException handler
            // catches.
            InputStream caInput = this.context.getResources().openRawResource(
                    this.context.getResources().getIdentifier("clientstore", "raw", this.context.getPackageName()));


            // The password must match the one the BKS file was written with, or load throws
            // IOException and no connection is attempted.
            trustStore.load(caInput, STOREPASSWORD.toCharArray());

            String tmfAlgorithm = TrustManagerFactory
                    .getDefaultAlgorithm();

            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance(tmfAlgorithm);


            // The factory's default trust managers are built from the same bundled store, not from
            // the system CA set.
            tmf.init(trustStore);

            trustManager.setTrustStore(trustStore);


            TrustManager[] arrayTrustManager = tmf.getTrustManagers();

            // The array is one longer than the factory's managers so the custom manager takes slot
            // 0 and the rest shift up by one; with two factory managers the result holds three.
            TrustManager[] arrayTrustMgrs = new TrustManager[arrayTrustManager.length + 1];



            arrayTrustMgrs[0] = trustManager;

            for (int i = 1; i < (arrayTrustManager.length + 1); i++) {
                arrayTrustMgrs[i] = arrayTrustManager[i - 1];
            }

            SSLContext context = SSLContext.getInstance("TLS");

            // No key managers are passed, so the connection presents no client certificate.
            context.init(null, arrayTrustMgrs, null);
            SSLSocketFactory factory = context.getSocketFactory();




            // The TLS socket must be set before connectBlocking, otherwise the client would not
            // use the trust managers built above.
            socket.setSocket(factory.createSocket());

            // The listener hears this status before the call below blocks the calling thread until
            // the handshake ends, so connectToMist must not run on the main thread.
            mistWebSocketListener.onConnectionStatus(socket,"Attempting Connection");
            socket.connectBlocking();



        } catch (KeyStoreException e) {
            if (MSTCentralManager.ERROR) {
                MistLog.e(TAG, "KeyStoreException in connecting");
            }
        } catch (NoSuchAlgorithmException e) {
            if (MSTCentralManager.ERROR) {
                MistLog.e(TAG, "NoSuchAlgorithmException in connecting");
            }
        } catch (CertificateException e) {
            if (MSTCentralManager.ERROR) {
                MistLog.e(TAG, "CertificateException in connecting");
            }
        } catch (FileNotFoundException e) {
            if (MSTCentralManager.ERROR) {
                MistLog.e(TAG, "FileNotFoundException in connecting");
            }
        } catch (IOException e) {
            if (MSTCentralManager.ERROR) {
                MistLog.e(TAG, "IOException in connecting");
            }
        } catch (KeyManagementException e) {
            if (MSTCentralManager.ERROR) {
                MistLog.e(TAG, "KeyManagementException in connecting");
            }
        } catch (URISyntaxException e) {
            if (MSTCentralManager.ERROR) {
                MistLog.e(TAG, "URISyntaxException in connecting");
            }
        } catch (InterruptedException e) {
            if (MSTCentralManager.ERROR) {
                MistLog.e(TAG, "InterruptedException in connecting");
            }
        }


    }

    /** Function to send data using JSON Object. Calls websocket function to send data*/
    protected void send(JSONObject message, long seqNum, long websocketNum) {
        // The message type is shared state on the client and is overwritten by each send, so
        // getMessageType reports only the most recent kind of send.
        socket.messageType = MessageType.EP_TERM_DATA;
        String msgStr = message.toString();
        socket.sendRequestData(msgStr, seqNum, websocketNum);
        if (MSTCentralManager.DEBUG) {
            MistLog.d(TAG, "Sending Web-Socket Message: " + msgStr);
        }
    }

    /** Function to send compressed data using Byte Array. Calls websocket function to send compressed data*/
    protected void sendCompressedData(byte[] message, long seqNum, long websocketNum) {
        socket.messageType = MessageType.EP_TERM_DATA;
        try {


            // The decoded string is never used; this step only surfaces an encoding error in the
            // log and does not stop the send.
            String stringToLog = new String (message, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            if (MSTCentralManager.ERROR) {
                MistLog.e(MSTCentralManager.tag, "UnsupportedEncodingException in sendCompressedData byte array version: " + e.getMessage());
            }
        }

        byte[] msgStr = message;
        socket.sendRequestData(msgStr, seqNum, websocketNum);
        if (MSTCentralManager.DEBUG) {
            // Concatenating a byte array logs its identity string, not its contents.
            MistLog.d(TAG, "Sending Web-Socket Message: " + message);
        }
    }

    /** Function for sending telemetry logs. Calls sendTelemetryData */
    protected void sendLogs(JSONObject message) {
        socket.messageType = MessageType.EP_TERM_TELEMETRY;
        socket.sendTelemetryData(message.toString());
    }


    /** Function for sending telemetry metrics. Calls sendTelemetryData */
    protected void sendMetrics(JSONObject message) {
        socket.messageType = MessageType.EP_TERM_TELEMETRY;
        socket.sendTelemetryData(message.toString());
    }


    /** Function for sending telemetry. Calls sendTelemetryData */
    protected void sendTelemetry(JSONObject message) {
        socket.messageType = MessageType.EP_TERM_TELEMETRY;
        socket.sendTelemetryData(message.toString());
    }

    /**
     * Function to send a REST message over websockets.
     * @param message The request message.
     * @param type The type of the REST query.
     */
    protected void sendRest(String message, String type) {
        socket.messageType = MessageType.EP_TERM_REST;
        socket.sendRestQuery(message,type);
    }

    /**
     * Function to send a full REST message over websockets.
     * @param message The JSONObject containing the request message.
     * @param type The type of the REST query.
     */
    protected void sendFullRest(JSONObject message, String type) {
        socket.messageType = MessageType.EP_TERM_REST;
        socket.sendFullRestQuery(message,type);
    }

    /**
     * Send the health check ping.
     */
    protected void sendHealthCheckPing() {
        socket.messageType = MessageType.HEALTH_CHECK_PING;
        socket.sendHealthCheckPing();
    }

    /** Function to set if should send alerts.*/
    protected void setIfShouldSendAlerts(boolean shouldSendAlerts) {
        socket.setIfShouldSendAlerts(shouldSendAlerts);
    }
    protected boolean getIfShouldSendAlerts() {return socket.getIfShouldSendAlerts();}
    protected MessageType getMessageType() { return socket.messageType;}

    /**
     * Function for disconnecting websocket;
     */
    protected void disconnect() {
        // Only this method guards against a null socket; the others assume connectToMist
        // succeeded.
        if (socket !=null) {
            socket.close();
        }
    }


}

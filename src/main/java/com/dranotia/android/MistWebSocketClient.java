/*
 * Opens a TLS websocket to the endpoint terminator, checks the server certificate, and then runs a
 * chained handshake before anything else is sent. The handshake goes: a websocket ping and its
 * pong, then a binary "ping" subject and its reply, then a hello carrying a client challenge. The
 * server answers with RS, QS and datetime, the client checks RS with OCRA and sends back RC, and
 * the server's "authed" answer ends with onConnected. Once connected, REST queries, location
 * requests and telemetry all go out as binary frames of version, sla, subject length, subject,
 * handle byte and payload. Incoming binary messages, whole or rebuilt from fragments, are
 * classified in handleMessageBlob and passed to the listeners. The handshake shares messageType,
 * counter, both challenges, serverCertificate and cipherSuite across callbacks, and statsMap
 * collects timings and the final status.
 */
package com.dranotia.android;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;
import com.dranotia.android.logging.MistLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;

import javax.net.ssl.SSLSocket;

import org.apache.commons.codec.binary.Hex;
import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MistWebSocketClient extends the Java-WebSocket WebSocketClient to facilitate all websocket
 * network interactions.
 * <p/>
 * It provides the specific Websocket messaging interfaces and implements the OCRA protocol.
 */
public class
        MistWebSocketClient extends WebSocketClient {
    /**
     * Type names stored under a REST handle in RESTHandlerToTypeMapping and handed back unchanged
     * to the REST listener with the matching response.
     */
    protected static final String
            REST_BEACONS =
            "beacons",
            REST_MAPS = "maps",
            REST_VBEACONS = "vbeacons",
            REST_ZONES = "zones",
            REST_SITES = "sites",
            REST_SELF = "self",
            REST_UPDATE_SELF = "update_self";
    /**
     * Drives onWebsocketPong, which only acts while this is WEBSOCKET_PING or HEALTH_CHECK_PING.
     * onOpen and sendHealthCheckPing set those values, and the pong handler moves it on to
     * EP_TERM_PING or CONNECTION_ERROR.
     */
    MessageType messageType;
    /**
     * The REST branch of handleMessageBlob calls this listener directly, so it must be set before
     * any REST reply can arrive.
     */
    private MistRestApiManagerListener mistRestApiQueryListener;
    /**
     * Supplies the keystore used by trustEvaluation, the server certificate and the server DN text
     * checked in onOpen.
     */
    private MistTrustManager trustManager;
    private MistWebSocketListener mistWebSocketListener;
    private WifiManager wifiManagerForWifiServiceInformation;
    /**
     * Starts false and is set only by trustEvaluation. Once true, later onOpen calls skip the
     * certificate evaluation.
     */
    private boolean trust;
    /**
     * Host part of the server URI; the first trusted branch of onOpen requires the server DN text
     * to contain it.
     */
    private String host;

    /**
     * Reset when each handshake message goes out (websocket pong, hello, auth reply). The elapsed
     * milliseconds since then are stored in statsMap when the next reply arrives.
     */
    private Date startingDate;
    /**
     * Wall-clock milliseconds captured once the server response is verified, and sent back in the
     * auth reply.
     */
    private long nextDateTime; // Complete Auth

    /**
     * Captured in onOpen. Both trustEvaluation and the two S strings hashed into OCRA read it, so
     * it must be set before the hello response arrives.
     */
    private Certificate serverCertificate;
    /**
     * Read from the server's auth status message alongside "authed" and otherwise only stored.
     */
    private long nextCounter; // Auth => FALSE => Incorrect counter ; TRUE => Proceed
    private Context context;
    private String venueId;
    private String venuePassword;

    //Counter sent in the hello message
    private long counter;

    //Helps keep track of the Rest handle counter
    private int RESTHandleCounter;

    //Helps keep track of the Rest type mapping
    private HashMap<Integer, String> RESTHandlerToTypeMapping;

    //Helps keep track of the Nav API Websocket Handle Counter
    @SuppressWarnings({"UnusedDeclaration"})
    protected int handleCounter = 0;

    //Helps keep track of the Telemetry counter
    @SuppressWarnings({"UnusedDeclaration"})
    private int telemetryHandleCounter = 0;
    //Signals if the client is authorized to make navigation calls
    private boolean authStatus;

    /**
     * Holds the first frame of a fragmented message, with later fragments appended to it; it is
     * null whenever no fragmented message is in progress.
     */
    private Framedata fragmentData;
    /**
     * Records each location request handle as unanswered; when null, location requests are sent
     * without being recorded.
     */
    private MistCommonManager mistCommonManager;

    //Hello Version
    private int helloVersion = 2;
    //Hello Suite
    private int helloSuite = 1;
    //Hello Model
    private String model = "sdk";
    //Hello Firmware
    private String firmware = "1.0";
    //Hello Clientside ID
    private String id = "";
    //Hello Clientside Cipher Suite
    private int cipherSuite = 0;
    //HelloAuth Clientside Server Response
    private String serverResponse;
    //HelloAuth Clientside Server Challenge
    private String serverChallenge;
    //HelloAuth Clientside Client Response
    private String clientResponse;
    //HelloAuth Clientside Client Challenge
    private String clientChallenge;
    //stats for connections
    private HashMap statsMap = new HashMap();
    //For sending alerts
    private boolean shouldSendAlerts;

    /**
     * MistWebSocketClient constructor.
     * <p/>
     * This allows for the loading of the WebSocketClient base class in addition to setting
     * up the specific requirements and establishing connection to the correct venue.
     * <p/>
     *
     * @param serverUri   the URI of the server endpoint
     * @param tm          the TrustManager which is responsible for comparing trust with EP-Term
     * @param listener    the MistWebSocketListener which forwards events back to the MSTCentralManager
     * @param context     context used for system services and the device UUID
     * @param venueId     venue id used to build the client id
     * @param password    venue password used for the OCRA key
     * @param newListener common manager that tracks unanswered location requests
     */

    public MistWebSocketClient(URI serverUri, MistTrustManager tm,
                               MistWebSocketListener listener, Context context, String venueId,
                               String password, MistCommonManager newListener) {
        // The base client only stores the URI; no connection is made until connect or
        // connectBlocking is called.
        super(serverUri);

        this.trustManager = tm;
        this.mistWebSocketListener = listener;

        // Initial value only; sendHelloAuth replaces it with the current time before every hello.
        this.counter = new Date().getTime();

        this.host = serverUri.getHost();

        this.context = context;
        this.venueId = venueId;
        this.venuePassword = password;

        this.wifiManagerForWifiServiceInformation = (WifiManager) this.context
                .getSystemService(Context.WIFI_SERVICE);

        // Starting untrusted forces the first onOpen to evaluate the server certificate.
        this.trust = false;


        // Maps a REST handle (0 to 9) to the type it was sent with; entries are removed when the
        // reply is handled.
        this.RESTHandlerToTypeMapping = new HashMap<Integer, String>();

        // No fragmented message is in progress at construction.
        this.fragmentData = null;
        this.mistCommonManager = newListener;
        wifiManagerForWifiServiceInformation.getConnectionInfo();
        if (MSTCentralManager.DEBUG) {
            MistLog.d(MSTCentralManager.tag, isAndroidEmulator() ? "Emulator" : "Real Device");
        }
        // Builds the client id as the venue id, a dot, then the device UUID without hyphens. For
        // example, venue "v1" with UUID "ab-12" gives "v1.ab12". The id goes into the hello and
        // into both S strings, so it must match what the server derives.
        this.id = this.venueId.concat(".").concat(
                MistIDGenerator.getMistUUID(context).replace("-", ""));
        if (MSTCentralManager.DEBUG) {
            MistLog.d(MSTCentralManager.tag, "venueId:" + this.venueId);
            MistLog.d(MSTCentralManager.tag, "host:" + host);
            MistLog.d(MSTCentralManager.tag, "id:" + id);

        }
    }

    /**
     * Returns whether this is an emulator environment.
     */
    public static boolean isAndroidEmulator() {
        // The model is only logged; the decision rests on the product name alone.
        String model = Build.MODEL;
        if (MSTCentralManager.DEBUG) {
            MistLog.d(MSTCentralManager.tag, "model=" + model);
        }

        String product = Build.PRODUCT;
        if (MSTCentralManager.DEBUG) {
            MistLog.d(MSTCentralManager.tag, "product=" + product);
        }
        boolean isEmulator = false;
        // A null product name counts as a real device.
        if (product != null) {
            // "sdk" matches exactly, "google_sdk" matches through "_sdk", and "sdk_x86" matches
            // through "sdk_". A product such as "sdkfoo" matches none of these and counts as a
            // real device.
            isEmulator =
                    product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_");
        }
        if (MSTCentralManager.DEBUG) {
            MistLog.d(MSTCentralManager.tag, "isEmulator=" + isEmulator);
        }

        return isEmulator;
    }

    /**
     * Sets the MistRestApiQueryListener for the MSTCentralManager
     *
     * @param mistRestApiQueryListener MistRestApiManagerListener for MSTCentralManager
     */
    public void setRestApiQueryListener(MistRestApiManagerListener mistRestApiQueryListener) {
        this.mistRestApiQueryListener = mistRestApiQueryListener;
    }

    /**
     * Performs certificate evaluation against the trust anchors in the keystore.
     * <p/>
     * This will perform trust evaluation against both the staging and production certificates.
     */
    private void trustEvaluation() {

        // Expects the keystore to hold trust anchors under the aliases "production" and "staging".
        KeyStore keystore = trustManager.getKeyStore();

        //Load certificates

        X509Certificate productionCertificate = null;
        X509Certificate stagingCertificate = null;
        X509Certificate clientCertificate = null;
        try {
            // KeyStore.getCertificate returns null for an alias that is not present; the staging
            // certificate is checked for null below before it is used.
            productionCertificate = (X509Certificate) keystore.getCertificate("production");
            stagingCertificate = (X509Certificate) keystore.getCertificate("staging");

            // The server certificate captured in onOpen is read as X.509 so its issuer DN can be
            // compared.
            clientCertificate = (X509Certificate) serverCertificate;

        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

        //Try Production

        trust = false;
        // The check is plain substring matching on the issuer DN strings, not a certificate chain
        // validation.
        String connectionIssuerDN = clientCertificate.getIssuerDN().getName();

        // Every comma-separated part of the production issuer DN must occur in the server's issuer
        // DN. Any part also passes if the server DN contains the fixed organisational-unit string.
        // The loop stops at the first part that fails. For example, anchor "CN=A,O=B" against
        // server "CN=A,O=B,C=US" gives true, and against "CN=X,O=B" gives false at "CN=A". Parts
        // after the first keep their leading space, so the spacing of the two DN strings matters.
        String[] productionKeys = productionCertificate.getIssuerDN().getName().split(",");
        for (String key : productionKeys) {
            if (connectionIssuerDN.contains(key) ||
                    connectionIssuerDN.contains("OU=Acme Corp Certificate Authority")) {
                trust = true;
            } else {
                trust = false;
                break;
            }
        }

        //If Production Failed
        if (!trust && stagingCertificate != null) {

            connectionIssuerDN = clientCertificate.getIssuerDN().getName();

            //Try staging
            String[] stagingKeys = stagingCertificate.getIssuerDN().getName().split(",");
            // Same all-parts rule as production, but without the organisational-unit shortcut.
            for (String key : stagingKeys) {
                if (connectionIssuerDN.contains(key)) {
                    trust = true;
                } else {
                    trust = false;
                    break;
                }
            }
        }
    }

    /**
     * When the connection has been opened successfully, this callback will be called.
     * <p/>
     * The listener's onConnected is called only after the authorization has been successful.
     * <p/>
     * This onConnected callback is also used to notify the MSTCentralManager so that the exposed
     * interfaces available to external customers can be made available.
     *
     * @param handshakedata ServerHandshake from Java Websocket
     */

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        // For a TLS socket, the negotiated suite name is mapped to a number. That number goes into
        // both S strings, so the client and server must agree on it for OCRA to match.
        if (getSocket() instanceof SSLSocket) {
            SSLSocket SSLsocket = (SSLSocket) getSocket();
            String cipher = SSLsocket.getSession().getCipherSuite();
            cipherSuite = MistSSLCipherSuite.getCipher(cipher);
            if (MSTCentralManager.DEBUG) {
                MistLog.d(MSTCentralManager.tag, "cipher = " + cipher);
                MistLog.d(MSTCentralManager.tag, "cipher int = " + cipherSuite);
            }
        } else {
            // Fixed value used when the socket is not TLS.
            cipherSuite = 49199;
        }
        // Must be read before trustEvaluation and before the hello response, since both use it.
        serverCertificate = trustManager.getServerCertificate();

        //verify server certificate
        if (!trust) {
            trustEvaluation();
        }
        // Both sides are lowercased so that the lowercase literals below match regardless of the
        // case the certificate uses.
        String stagingUrlString = "client-terminator-staging.acme.example".toLowerCase();
        String serverDNInfo = trustManager.getServerDNInformation().toLowerCase();
        if (MSTCentralManager.DEBUG) {
            MistLog.d(MSTCentralManager.tag, "trust evaluation = " + trust);
            MistLog.d(MSTCentralManager.tag, "Server DN Info = " + serverDNInfo);
            MistLog.d(MSTCentralManager.tag, "Host name = " + host);
        }
        // Each of the four branches needs trust, the organisation name and one host check: the
        // connected host, the dev terminator, the staging terminator, or the production terminator
        // or any subdomain of the domain. All four then do the same thing.
        if (serverDNInfo.contains("acme corp") && serverDNInfo.contains(host) && trust) {
            if (MSTCentralManager.DEBUG) {
                MistLog.d(MSTCentralManager.tag, "Trusted Server");
            }
            mistWebSocketListener.onConnectionStatus(this, "Connection Opened");
            // The state is set before the ping goes out, so the matching pong is routed to the
            // handshake path in onWebsocketPong.
            messageType = MessageType.WEBSOCKET_PING;
            Framedata frame = pingWebsocket();
            mistWebSocketListener.onConnectionStatus(this, "Pinging Websocket");
            sendFrame(frame);
        } else if (serverDNInfo.contains("acme corp") &&
                serverDNInfo.contains("client-terminator-dev.acme.example") && trust) {
            if (MSTCentralManager.DEBUG) {
                MistLog.d(MSTCentralManager.tag, "Trusted Server");
            }
            mistWebSocketListener.onConnectionStatus(this, "Connection Opened");
            messageType = MessageType.WEBSOCKET_PING;
            Framedata frame = pingWebsocket();
            mistWebSocketListener.onConnectionStatus(this, "Pinging Websocket");
            sendFrame(frame);
        } else if (serverDNInfo.contains("acme corp") &&
                serverDNInfo.contains(stagingUrlString) && trust) {
            if (MSTCentralManager.DEBUG) {
                MistLog.d(MSTCentralManager.tag, "Trusted Server");
            }
            mistWebSocketListener.onConnectionStatus(this, "Connection Opened");
            messageType = MessageType.WEBSOCKET_PING;
            Framedata frame = pingWebsocket();
            mistWebSocketListener.onConnectionStatus(this, "Pinging Websocket");
            sendFrame(frame);
        } else if (serverDNInfo.contains("acme corp") &&
                (serverDNInfo.contains("client-terminator.acme.example") ||
                        serverDNInfo.contains(".acme.example")) && trust) {
            if (MSTCentralManager.DEBUG) {
                MistLog.d(MSTCentralManager.tag, "Trusted Server");
            }
            mistWebSocketListener.onConnectionStatus(this, "Connection Opened");
            messageType = MessageType.WEBSOCKET_PING;
            Framedata frame = pingWebsocket();
            mistWebSocketListener.onConnectionStatus(this, "Pinging Websocket");
            sendFrame(frame);
        } else {
            // Only reports the error to the listener; messageType is not moved to a ping state on
            // this path.
            mistWebSocketListener.onError(new Exception("Untrusted Server"));
        }
        // This extra ping is sent on every path. Its pong is handled only if messageType is still
        // a ping state when it arrives. After a trusted open, the first pong has already moved the
        // state to EP_TERM_PING.
        Framedata frame = pingWebsocket();
        sendFrame(frame);
    }


    /**
     * When the ping has been answered to, this callback will be called.
     * <p/>
     *
     * @param conn Websocket from Java Websocket
     * @param f    Framedata from Java Websocket
     */
    @Override
    public void onWebsocketPong(WebSocket conn, Framedata f) {
        // Pongs in any other state are ignored. This is why the second ping sent by onOpen has no
        // effect once the first pong has advanced the handshake.
        if (messageType == MessageType.WEBSOCKET_PING) {
            // A pong counts as success only with the PONG opcode and a non-empty payload. RFC 6455
            // requires a pong to echo the ping's data, and pingWebsocket sends 20 bytes.
            if (f.getOpcode().toString().equals("PONG") && f.getPayloadData().array().length > 0) {
                mistWebSocketListener.onConnectionStatus(this, "Ping Websocket Successful");
                try {
                    mistWebSocketListener
                            .onConnectionStatus(this,
                                                "Pong Response: " +
                                                        new String(f.getPayloadData().array(),
                                                                   "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Moves to the next handshake step. startingDate is reset so that the "Pong" stat
                // measures the application ping alone, and sendEPPing's reply comes back as a
                // binary message handled in handleMessageBlob.
                messageType = MessageType.EP_TERM_PING;
                startingDate = new Date();
                sendEPPing();
            } else {
                mistWebSocketListener.onConnectionStatus(this, "Ping Websocket Unsuccessful");
                // The state becomes an error and the listener gets disconnect code 999.
                messageType = MessageType.CONNECTION_ERROR;
                mistWebSocketListener.onDisconnected(this, 999, "Ping Websocket Unsuccessful");
            }
        } else if (messageType == MessageType.HEALTH_CHECK_PING) {
            if (f.getOpcode().toString().equals("PONG") && f.getPayloadData().array().length > 0) {
                mistWebSocketListener
                        .onConnectionStatus(this, "Health Check: Ping Websocket Successful");
                try {
                    mistWebSocketListener
                            .onConnectionStatus(this, "Health Check Pong Response: " +
                                    new String(f.getPayloadData().array(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The state stays HEALTH_CHECK_PING so later health-check pongs are handled the
                // same way.
                messageType = MessageType.HEALTH_CHECK_PING;

            } else {
                mistWebSocketListener
                        .onConnectionStatus(this, "Health Check: Ping Websocket Unsuccessful");
                // Health-check failure uses disconnect code 998, so the listener can tell it apart
                // from a handshake ping failure.
                messageType = MessageType.CONNECTION_ERROR;
                mistWebSocketListener
                        .onDisconnected(this, 998, "Health Check: Ping Websocket Unsuccessful");
            }
        }


    }


    /**
     * When a binary based message has been received, this callback will be called.
     *
     * @param blob Websocket message received from Java Websocket
     */
    @Override
    public void onMessage(ByteBuffer blob) {
        if (MSTCentralManager.DEBUG) {
            MistLog.d(MSTCentralManager.tag, "WebsocketMessage: Blob1: " + blob);
        }
        handleMessageBlob(blob);
    }

    /**
     * Routes one complete binary message using the WebSocketCommon predicates in a fixed order,
     * and the first match wins. The order is: pong reply, hello response, auth status, location,
     * notification, REST, then anything else parsed as JSON for the generic listener.
     */
    private void handleMessageBlob(ByteBuffer blob) {
        if (MSTCentralManager.DEBUG) {
            MistLog.d(MSTCentralManager.tag, "Message Subject: " +
                    (WebSocketCommon.isPong(blob) ? "Pong" :
                            WebSocketCommon.isAuth(blob) ? "Auth" :
                                    WebSocketCommon.isLocationReq(blob) ? "Location Req" :
                                            WebSocketCommon.isRestCall(blob) ? "Rest" :
                                                    "Not determined"));
            // Debug output decodes the whole frame as UTF-8, header bytes included.
            MistLog.d(MSTCentralManager.tag, "WebsocketMessage: Received: " +
                    getInformation(blob));
        }

//check for pong message/pong response
        if (WebSocketCommon.isPong(blob)) {
            // An empty payload from specialDisassemble is treated as a failed terminator ping.
            byte[] pongResponse = WebSocketCommon.specialDisassemble(blob);
            if (pongResponse.length > 0) {
                mistWebSocketListener.onConnectionStatus(this, "Ping EP Term Successful");
                try {
                    mistWebSocketListener
                            .onConnectionStatus(this,
                                                "Pong Response: " +
                                                        new String(pongResponse, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    if (MSTCentralManager.ERROR) {
                        MistLog.e(MSTCentralManager.tag,
                                      "UnsupportedEncodingException in " +
                                              "handleMessage isPong " + e.getMessage());
                    }
                }

                // startingDate was set when the websocket pong arrived, so this branch relies on
                // that step having run first. For example, a ping sent at 1000 ms and answered at
                // 1040 ms stores 40.0.
                double finalDate = new Date().getTime() - startingDate.getTime();
                statsMap.put("Pong", finalDate);
                // The hello goes out only after the terminator answers the ping.
                sendHelloAuth(); //send Ep hi message
            } else {
                mistWebSocketListener.onConnectionStatus(this, "Ping EP Term Unsuccessful");
                mistWebSocketListener.onDisconnected(this, 999, "Ping Mist Unsuccessful");
            }

        } else if (WebSocketCommon.isAuth(blob) && WebSocketCommon.isHelloResponse(blob)) {
            //check auth response
            JSONObject messageJSONData = WebSocketCommon.getMessageJSON(blob);
            // Measured from helloMessage, which reset startingDate when the hello was built.
            double finalDate = new Date().getTime() - startingDate.getTime();
            statsMap.put("ServerRspChallenge", finalDate);

            // Stays 0 if datetime_ns is missing, which makes the presence check below fail.
            long datetime = 0;
            try {
// Read the server response, the server challenge and its datetime.
                serverResponse = messageJSONData.getString("RS");
                serverChallenge = messageJSONData.getString("QS");
                datetime = messageJSONData.getLong("datetime_ns");
            } catch (JSONException e) {
                if (MSTCentralManager.ERROR) {
                    MistLog.e(MSTCentralManager.tag,
                                  "JSONException in handleMessage in RS/QS extraction " +
                                          e.getMessage());
                }
            }

            // All three values must be present and non-empty, with a positive datetime. Otherwise
            // the listener gets disconnect code 977 and no reply is sent.
            if (serverResponse != null && serverChallenge != null && datetime > 0 &&
                    serverResponse.length() > 0 && serverChallenge.length() > 0) {
// Server responds and provides challenge
                int lengthOfVenuePassword = venuePassword.length();
                String key;
                if ((lengthOfVenuePassword / 2) >= 32) { //if the password length in hex characters is 32 or greater
                    key = venuePassword;
                } else { //venuePassword length is 31 hex or lesser, generate new password
                    key = getSHA256Hash(venuePassword);
                }

                // S ties the proof to this session's parameters. A change on either side to the
                // version, id, model, firmware, suite, DER certificate or cipher number makes the
                // computed response differ.
                String S = getSVersion2(helloVersion, id, model, firmware, helloSuite, serverCertificate,
                                 cipherSuite, "SERVER");
                String calculatedServerResponse = "";
                try {
                    // The expected server response takes the challenges in the order client then
                    // server. It uses the counter sent in the hello, the server's datetime and the
                    // hashed SERVER S string.
                    calculatedServerResponse =
                            OCRA.generateOCRA("", key, counter, clientChallenge, serverChallenge,
                                              "", getSHA256Hash(S), datetime);
                    // If OCRA throws, this stays empty. Because RS was required to be non-empty,
                    // the comparison below then fails and the client reports the auth failure.
                    calculatedServerResponse = calculatedServerResponse.trim();
                } catch (Exception e) {
                    if (MSTCentralManager.ERROR) {
                        MistLog.e(MSTCentralManager.tag,
                                      "Exception in handleMessage in RS calculation " +
                                              e.getMessage());
                    }
                }
                // The comparison ignores case, so upper- and lowercase renderings of the same
                // value match.
                if (serverResponse.equalsIgnoreCase(calculatedServerResponse)) {
                    nextDateTime = new Date().getTime();
                    // S is rebuilt with entity CLIENT, so the client's proof differs from the
                    // server's even though the key, counter and datetime are the same.
                    S = getSVersion2(helloVersion, id, model, firmware, helloSuite,
                                     serverCertificate, cipherSuite, "CLIENT");
                    try {
                        // The challenge order is the reverse of the server check (server, then
                        // client), which again makes RC distinct from RS.
                        clientResponse =
                                OCRA.generateOCRA("", key, counter, serverChallenge, clientChallenge,
                                                  "", getSHA256Hash(S), datetime);
                        // All spaces are removed here, while the server response above is only
                        // trimmed at its ends.
                        clientResponse = clientResponse.replace(" ", "");
                    } catch (Exception e) {
                        if (MSTCentralManager.ERROR) {
                            MistLog.e(MSTCentralManager.tag,
                                          "Exception in handleMessage in RC calculations " +
                                                  e.getMessage());
                        }
                    }
                    mistWebSocketListener.onConnectionStatus(this, "Keyhash values matched");
                    // The server's verdict on RC comes back as a non-hello auth message.
                    sendAuthReply();
                } else {
                    // Client-side failure: disconnect code 999 goes to the listener, the status is
                    // recorded, and no auth reply is sent.
                    mistWebSocketListener.onDisconnected(this, 999, "Auth Failed on Client Side");
                    statsMap.put("Status", "CLIENT_OCRA_AUTH_FAILED");
                }


            } else {
                mistWebSocketListener
                        .onDisconnected(this, 977, "Server Failed to Respond");
                statsMap.put("Status", "SERVER_AUTH_RESPONSE_NOT_RECEIVED");
            }
        } else if (WebSocketCommon.isAuth(blob) && !WebSocketCommon.isHelloResponse(blob)) {
            //check auth response
            JSONObject messageJSONData = WebSocketCommon.getMessageJSON(blob);
            // Measured from AuthReply, which reset startingDate.
            double finalDate = new Date().getTime() - startingDate.getTime();
            statsMap.put("AuthStatus", finalDate);

            // A missing "authed" field leaves this false, so it counts as a server-side failure;
            // in that case nextcounter is not read either.
            boolean authed = false;
            try {
                // Server Auth Response.
                authed = messageJSONData.getBoolean("authed");
                nextCounter = messageJSONData.getLong("nextcounter");
            } catch (JSONException e) {
                if (MSTCentralManager.ERROR) {
                    MistLog.e(MSTCentralManager.tag,
                                  "JSONException in handleMessage isAuth " + e.getMessage());
                }
            }

            // authStatus becomes true only on an explicit true from the server.
            authStatus = authed;
            if (authed) {
                mistWebSocketListener.onConnectionStatus(this, "Connected Successfully");
                mistWebSocketListener.onConnected(this);
                statsMap.put("Status", "Connected");
                // Connection stats are sent only when alerts were enabled through
                // setIfShouldSendAlerts. They include the timings gathered during the handshake
                // and the final status.
                if (getIfShouldSendAlerts()) {
                    MistAlertMechanism.sendConnectionStats(statsMap,
                                                           MistIDGenerator.getMistUUID(context));
                }
            } else {
                //Authentication is not retried here; the listener is told of the disconnect.
                mistWebSocketListener.onDisconnected(this, 999, "Auth Failed on Server Side");
                statsMap.put("Status", "SERVER_OCRA_AUTH_FAILED");
                if (getIfShouldSendAlerts()) {
                    MistAlertMechanism.sendConnectionStats(statsMap,
                                                           MistIDGenerator.getMistUUID(context));
                }
            }
        } else if (WebSocketCommon.isLocationReq(blob)) {
            // The handle comes from WebSocketCommon rather than being parsed here, and is passed
            // to the listener together with the JSON text.
            int handle = WebSocketCommon.getResponseHandle();

            JSONObject messageJSONData = WebSocketCommon.getMessageJSON(blob);
            mistWebSocketListener.onLocationResponse(this, messageJSONData.toString(), handle);

        } else if (WebSocketCommon.isNotificationMessage(blob)) {
            //Client has entered specific region etc
            JSONObject messageJSONData = WebSocketCommon.getMessageJSON(blob);
            mistWebSocketListener.onNotificationMessage(this, messageJSONData.toString());
        } else if (WebSocketCommon.isRestCall(blob)) {
//Get handler number out of blob.

            Integer handle = getHandle(blob);
            String type = RESTHandlerToTypeMapping.get(handle);
            RESTHandlerToTypeMapping.remove(handle);

            String message = WebSocketCommon.getMessage(blob);
            // The reply body is passed on as text, not as parsed JSON.
            mistRestApiQueryListener.onRestResponse(this, message, type);
        } else {
            // Any binary message not matched above is parsed as JSON and given to the generic
            // message callback.
            JSONObject messageJSONData = WebSocketCommon.getMessageJSON(blob);
            mistWebSocketListener.onMessage(this, messageJSONData.toString());
        }
    }

    private ByteBuffer getMessage()
    {
        // Requires fragmentData to be non-null, which onFragment guarantees by storing the first
        // frame before calling this.
        ByteBuffer returnData = fragmentData.getPayloadData();

        byte[] dataarray = returnData.array();
        String messageInformation = new String(dataarray, Charset.forName("UTF-8"));
        if (MSTCentralManager.DEBUG) {
            MistLog.d(MSTCentralManager.tag, "getMessage " + messageInformation);
        }
        // Clearing the field lets the next fragment start a new message instead of being appended
        // to this one.
        fragmentData = null;
        return returnData;
    }

    /**
     * When a binary based message has been received, but the message is fragmented, this callback
     * will be called.
     *
     * @param f Websocket message received from Java Websocket
     */
    @Override
    public void onFragment(Framedata f) {
        // The first fragment is kept and later ones are appended to it. When the final fragment
        // arrives, the whole payload is handled like a single binary message.
        boolean isFin = f.isFin();
        if (fragmentData == null) {
            fragmentData = f;
        } else {
            fragmentData.append(f);
        }
        if (isFin) {
            ByteBuffer blob = getMessage();
            handleMessageBlob(blob);
        }
    }

    /**
     * When a String based message has been received, this callback will be called.
     * <p/>
     *
     * @param message Websocket message received from Java Websocket
     */
    @Override
    public void onMessage(String message) {
        if (MSTCentralManager.DEBUG) {
            MistLog.d(MSTCentralManager.tag, "WebsocketMessage: onMessage: " + message);
        }
        // Text frames skip the binary classification and go to the listener as they are.
        mistWebSocketListener.onMessage(this, message);
    }

    /**
     * When the connection has been closed (either willfully or by error), this callback will be
     * called.
     * <p/>
     * This forwards onDisconnected to the listener so that the MSTCentralManager can make the
     * exposed interfaces unavailable.
     */
    @Override
    public void onClose(int code, String reason, boolean remote) {
        if (MSTCentralManager.DEBUG) {
            MistLog.d(MSTCentralManager.tag,
                          "Disconnected code: " + code + " reason: " + reason + " remote: " +
                                  (remote ? "yes" : "no"));
        }
        // The listener is told first. The state then becomes CONNECTION_CLOSED, so any late pong
        // is ignored.
        mistWebSocketListener.onDisconnected(this, code, reason);
        messageType = MessageType.CONNECTION_CLOSED;
        statsMap.put("Status", "OTHER_ERROR_ISSUES");
    }

    /**
     * When an exception/error has been raised during the Websocket connection, this callback will
     * be called.
     * <p/>
     *
     * @param ex Exception error raised from Java Websocket
     */
    @Override
    public void onError(Exception ex) {
        // Only the listener and the stats status react; the connection itself is not changed here.
        mistWebSocketListener.onError(ex);
        statsMap.put("Status", "OTHER_ERROR_ISSUES");
        if (MSTCentralManager.DEBUG) {
            MistLog.d(MSTCentralManager.tag, "onError " + ex.getMessage());
        }
    }

    /**
     * Send a Rest query to the Nav REST API sub-system.
     * <p/>
     * The type is stored under the current REST handle so the response can be matched to it.
     * <p/>
     *
     * @param restQuery String representing the Rest query
     * @param type      String representing the Rest type, sent back in the listener callback
     */
    protected void sendRestQuery(String restQuery, String type) {
        // Debug-only dump of the current handle map, done for map queries.
        if (type.equalsIgnoreCase(REST_MAPS)) {
            if (MSTCentralManager.DEBUG) {
                MistLog.d(MSTCentralManager.tag,
                              "ep-rest map counter = " + RESTHandleCounter);
                for (Integer key : RESTHandlerToTypeMapping.keySet()) {
                    MistLog.d(MSTCentralManager.tag, "ep-rest map = " + key + " " +
                            RESTHandlerToTypeMapping.get(key));
                }
            }
        }
        // The type is stored under the counter's value before the increment. For example, with a
        // counter of 3 it is stored under 3, the frame carries the character code of '3' (51) as
        // its handle byte, and getHandle turns the reply's "3" back into 3.
        RESTHandlerToTypeMapping.put(RESTHandleCounter, type);

        // Its 7 characters become the subject length byte.
        String subject = "ep-rest"; // no null-terminator here
        @SuppressWarnings("UnnecessaryLocalVariable") char version = 1;
        // the handle is the character code of the counter's one digit, which the reply carries
        // back (getHandle); the counter stays within 0-9 so that digit is the whole counter
        int handle = Integer.toString(RESTHandleCounter).charAt(0);
        // After 9 the counter wraps to 0. A later query therefore replaces the type of an
        // unanswered one that used the same handle ten queries earlier.
        RESTHandleCounter = (RESTHandleCounter + 1) % 10;
        // Written as the second header byte, after the version.
        char sla = 2;
        String text = restQuery;
        Framedata frame = specialAssemble(subject, version, sla, handle, text);
        byte[] messageInformationArray = frame.getPayloadData().array();
        if (MSTCentralManager.DEBUG) {
            String messageInformation = new String(messageInformationArray, Charset.forName(
                    "UTF-8"));
            MistLog.d(MSTCentralManager.tag, "Sending rest = " + messageInformation);
        }
        mistWebSocketListener.onConnectionStatus(this, "Sending Rest Query");
        sendFrame(frame);
    }

    /**
     * Send a full Rest query to the Nav REST API sub-system.
     * <p/>
     * The type is stored under the current REST handle so the response can be matched to it.
     * <p/>
     *
     * @param requestBody the full Rest query as a JSONObject.
     * @param type        String representing the Rest type, sent back in the listener callback
     */
    protected void sendFullRestQuery(JSONObject requestBody, String type) {
        RESTHandlerToTypeMapping.put(RESTHandleCounter, type);
        String subject = "ep-rest"; // no null-terminator here
        @SuppressWarnings("UnnecessaryLocalVariable") char version = 1;
        // the handle is the character code of the counter's one digit, which the reply carries
        // back (getHandle); the counter stays within 0-9 so that digit is the whole counter
        int handle = Integer.toString(RESTHandleCounter).charAt(0);
        RESTHandleCounter = (RESTHandleCounter + 1) % 10;
        char sla = 2;

        // Every backslash is stripped from the serialised JSON, so an escaped slash such as \/
        // goes out as /.
        String requestString = requestBody.toString();
        requestString = requestString.replace("\\", "");
        if (MSTCentralManager.DEBUG) {
            MistLog.d(MSTCentralManager.tag, "requestString: " + requestString);
        }

        // Same header layout and handle numbering as sendRestQuery; only the payload comes from
        // the JSON object.
        Framedata frame = specialAssemble(subject, version, sla, handle, requestString);
        byte[] messageInformationArray = frame.getPayloadData().array();
        if (MSTCentralManager.DEBUG) {
            String messageInformation = new String(messageInformationArray, Charset.forName(
                    "UTF-8"));
            MistLog.d(MSTCentralManager.tag, "Sending rest = " + messageInformation);
        }
        mistWebSocketListener.onConnectionStatus(this, "Sending Rest Query");
        sendFrame(frame);
    }


    /**
     * Send a Navigation REST service Location Request to the REST API sub-system.
     * <p/>
     * Send a Navigation REST service Location Request to the REST API to retrieve location
     * information when it is necessary.
     * <p/>
     *
     * @param content          The content of the message should be a serialized JSON string
     *                         containing the appropriate navigation requests that will be
     *                         processed. This payload must be a valid JSON.
     *                         <p/>
     *                         content = {
     *                         "beacons":[ Required**
     *                         { "uuid":"E9C5FDB8-52B0-4964-9BCF-1DC9772D46F4", "major":54798, "minor":54138,
     *                         "rssi":-46 },
     *                         { "uuid":"E9C5FDB8-52B0-4964-9BCF-1DC9772D46F4", "major":53798, "minor":54138,
     *                         "rssi":-36 }
     *                         ]
     *                         }
     * @param counter          sequence number stored with the unanswered request
     * @param websocketCounter websocket number stored with the unanswered request
     */
    protected void sendRequestData(String content, long counter, long websocketCounter) {

        String subject = "ep-req"; // no null-terminator here
        @SuppressWarnings("UnnecessaryLocalVariable") char version = 1;
        // Handles run from 1 to 127 and then wrap to 1, so each one fits in the single handle byte
        // and never collides with the 0 used by handshake frames. For example, 127 increments to
        // 128 and is reset to 1.
        handleCounter++;
        if (handleCounter < 1 || handleCounter > 127) {
            handleCounter = 1; // Ignore all others > 127
        }
        int handle = handleCounter;
        char sla = 2;
        String text = content;
        Framedata frame = specialAssemble(subject, version, sla, handle, text);
        byte[] messageInformationArray = frame.getPayloadData().array();

        mistWebSocketListener
                .onConnectionStatus(this, "Sending Location Request#" + handle);
        // The handle is recorded with the send time and the caller's counters before the frame
        // goes out, so a fast reply cannot arrive ahead of its record.
        if (mistCommonManager != null) {
            mistCommonManager.setUnansweredRequest(handle, System.currentTimeMillis(), counter,
                                                   websocketCounter);
        }
        sendFrame(frame);
    }

    /**
     * Same as the String version, except the payload bytes are appended after the header without
     * any encoding.
     */
    protected void sendRequestData(byte[] content, long counter, long websocketCounter) {

        String subject = "ep-req"; // no null-terminator here
        @SuppressWarnings("UnnecessaryLocalVariable") char version = 1;
        handleCounter++;
        if (handleCounter < 1 || handleCounter > 127) {
            handleCounter = 1; // Ignore all others > 127
        }
        int handle = handleCounter;
        char sla = 2;
        byte[] text = content;
        Framedata frame = specialAssemble(subject, version, sla, handle, text);
        byte[] messageInformationArray = frame.getPayloadData().array();

        mistWebSocketListener
                .onConnectionStatus(this, "Sending Location Request#" + handle);
        if (mistCommonManager != null) {
            mistCommonManager.setUnansweredRequest(handle, System.currentTimeMillis(), counter,
                                                   websocketCounter);
        }
        sendFrame(frame);
    }

    protected void sendTelemetryData(String content) {

        String subject = "ep-telemetry"; // no null-terminator here
        @SuppressWarnings("UnnecessaryLocalVariable") char version = 1;
        // Telemetry keeps its own 1 to 127 handle sequence, separate from location requests, and
        // its handles are not recorded anywhere.
        telemetryHandleCounter++;
        if (telemetryHandleCounter < 1 || telemetryHandleCounter > 127) {
            telemetryHandleCounter = 1; // Ignore all others > 127
        }
        int handle = telemetryHandleCounter;
        char sla = 2;
        String text = content;
        Framedata frame = specialAssemble(subject, version, sla, handle, text);
        byte[] messageInformationArray = frame.getPayloadData().array();
        mistWebSocketListener
                .onConnectionStatus(this, "Sending Telemetry Information#" + handle);
        sendFrame(frame);
    }


    /**
     * Send a Hello Authorization request.
     * <p/>
     * This sendHelloAuth is used internally to perform an authorization request.
     * External callers will rarely, if ever, need to call this interface.
     */
    private void sendHelloAuth() {

        String subject = "ep-auth"; // no null-terminator here
        @SuppressWarnings("UnnecessaryLocalVariable") char version = 1;
        int handle = 0;
        char sla = 2;

        // The counter is refreshed just before the hello. The same value is later fed to OCRA, so
        // it must not change until the server's hello response has been verified.
        updateCounter();
        // Stored because both OCRA computations in handleMessageBlob need the challenge sent here.
        clientChallenge = getChallenge();
        String text = helloMessage(helloVersion, helloSuite, model, firmware, id, counter,
                                   clientChallenge).toString();

        // Handshake frames always use handle 0.
        Framedata frame = specialAssemble(subject, version, sla, handle, text);
        byte[] messageInformationArray = frame.getPayloadData().array();

        mistWebSocketListener.onConnectionStatus(this, "Sending Hello Auth Message");
        sendFrame(frame); //sending hello Auth
    }


    /**
     * Send a auth reply to EP-Term.
     * <p/>
     * This sendAuthReply is used internally to perform an authorization reply.
     * External callers will rarely, if ever, need to call this interface.
     */
    private void sendAuthReply() {

        String subject = "ep-auth"; // no null-terminator here
        @SuppressWarnings("UnnecessaryLocalVariable") char version = 1;
        int handle = 0;
        char sla = 2;

        // RC was computed in handleMessageBlob just before this call, and the authed flag sent is
        // always true.
        String text = AuthReply(helloVersion, nextDateTime, true, clientResponse).toString();
        Framedata frame = specialAssemble(subject, version, sla, handle, text);
        byte[] messageInformationArray = frame.getPayloadData().array();
        mistWebSocketListener.onConnectionStatus(this, "Sending Auth Reply Message");
        sendFrame(frame); //sending cnf auth
    }


    /**
     * Send an Ep term ping to EP-Term.
     * <p/>
     */
    private void sendEPPing() {
        String subject = "ping"; // no null-terminator here
        @SuppressWarnings("UnnecessaryLocalVariable") char version = 1;
        int handle = 0;
        char sla = 2;
        // The payload text is only used as the ping body; the reply is recognised by
        // WebSocketCommon.isPong.
        String text = "Connecting To Acme Corp";
        Framedata frame = specialAssemble(subject, version, sla, handle, text);
        mistWebSocketListener.onConnectionStatus(this, "Pinging EP Terminator");
        sendFrame(frame); //sending ep ping
    }

    /**
     * Send a websocket ping to check the health of the connection.
     * <p/>
     */
    protected void sendHealthCheckPing() {
        // The state is set before the ping is sent so its pong is handled as a health check:
        // success keeps this state and failure reports code 998.
        messageType = MessageType.HEALTH_CHECK_PING;

        Framedata frame = pingWebsocket();
        mistWebSocketListener.onConnectionStatus(this, "Pinging Websocket To Check Health");
        sendFrame(frame); //sending health check ping
    }

    /**
     * Controls only the stats sent after the auth outcome; close sends its disconnection report
     * regardless.
     */
    protected void setIfShouldSendAlerts(boolean setTrueIfYes) {
        shouldSendAlerts = setTrueIfYes;
    }

    protected boolean getIfShouldSendAlerts() {
        return shouldSendAlerts;
    }

    private String getInformation(ByteBuffer blob) {
        // array() returns the whole backing array, so header bytes are decoded along with the
        // payload.
        byte[] messageInformationArray = blob.array();
        return new String(messageInformationArray, Charset.forName("UTF-8"));
    }

    @SuppressWarnings("UnusedDeclaration")
    private String getSubject(ByteBuffer blob) {
        byte[] headerInformation = blob.array();
        // The layout matches specialAssemble: version at index 0, sla at 1, subject length at 2,
        // then the subject starting at 3. For example, "ep-rest" has length 7 and occupies indexes
        // 3 to 9.
        int subjectLength = headerInformation[2];
        byte[] subjectarray = new byte[subjectLength];
        for (int i = 0; i < subjectLength; i++) {
            subjectarray[i] = headerInformation[i + 3]; // header size = 3 bytes.
        }

        String mySubject = "";

        try {
            mySubject = new String(subjectarray, "UTF8");
        } catch (UnsupportedEncodingException e) {
            if (MSTCentralManager.ERROR) {
                MistLog.e(MSTCentralManager.tag,
                              "UnsupportedEncodingException in getSubject: " + e.getMessage());
            }
        }
        return mySubject;
    }

    private Integer getHandle(ByteBuffer blob) {
        byte[] blobContent = blob.array();
        String subjectValue = "ep-rest";

        String handleFromBlob = "";
        try {
            // The whole frame is decoded, so the handle is found by searching for the subject text
            // rather than by offset.
            handleFromBlob = new String(blobContent, "UTF8");
        } catch (UnsupportedEncodingException e) {
            if (MSTCentralManager.ERROR) {
                MistLog.e(MSTCentralManager.tag,
                              "UnsupportedEncodingException in getHandle: " + e.getMessage());
            }
        }
        // Takes the first "ep-rest" plus the one character after it, then removes the subject. For
        // example, "...ep-rest3{...}" becomes "ep-rest3" and then "3". The frame must contain the
        // subject followed by a digit; otherwise an unchecked exception is thrown.
        handleFromBlob = handleFromBlob.substring(handleFromBlob.indexOf(subjectValue),
                                                  (handleFromBlob.indexOf(subjectValue) +
                                                          subjectValue.length() + 1)).replaceAll(
                subjectValue, "");

        if (MSTCentralManager.DEBUG) {
            MistLog.d(MSTCentralManager.tag, "ep-rest Handle Received: " + handleFromBlob);
        }

        // Only one character is read, which matches the 0 to 9 range of RESTHandleCounter.
        return Integer.parseInt(handleFromBlob);
    }

    private Framedata specialAssemble(String subject, char version, char sla, int handle,
                                      String text) {
        // Frame layout is version, sla, subject length, subject UTF-8, handle, then text UTF-8.
        // For example, "ping" with version 1, sla 2, handle 0 and text "hi" gives the bytes 01 02
        // 04 p i n g 00 h i, 10 bytes in all.
        ByteArrayOutputStream newBlob = new ByteArrayOutputStream();
        newBlob.write(version);
        newBlob.write(sla);
        // write(int) keeps only the low 8 bits, so the subject length and the handle must each
        // stay below 256. The subject's character count equals its byte count only for ASCII
        // subjects.
        newBlob.write(subject.length());
        try {
            newBlob.write(subject.getBytes("UTF8"));
            newBlob.write(handle);
            newBlob.write(text.getBytes("UTF8"));
        } catch (UnsupportedEncodingException e) {
            if (MSTCentralManager.ERROR) {
                MistLog.e(MSTCentralManager.tag, "UnsupportedEncodingException in " +
                        "specialAssemble: " + e.getMessage());
            }
        } catch (IOException e) {
            if (MSTCentralManager.ERROR) {
                MistLog.e(MSTCentralManager.tag,
                              "IOException in specialAssemble: " + e.getMessage());
            }
        }
        final byte[] payload = newBlob.toByteArray();
        // Each message is sent as one final binary frame with no RSV bits. append does nothing, so
        // these frames never gather fragments.
        Framedata frame = new Framedata() {

            public boolean isFin() {
                return true;
            }

            public boolean isRSV1() {
                return false;
            }

            public boolean isRSV2() {
                return false;
            }

            public boolean isRSV3() {
                return false;
            }

            public boolean getTransfereMasked() {
                return false;
            }

            public Opcode getOpcode() {
                return Opcode.BINARY;
            }

            public ByteBuffer getPayloadData() {
                // A new wrapper is made on every call, so each reader starts at position 0 and
                // sees the full payload.
                return ByteBuffer.wrap(payload);
            }

            @Override
            public void append(Framedata new_framedata) {
            }
        };
        return frame;

    }

    /**
     * This assembles the text in the form as specified by the ICD to send to the Server
     *
     * @param subject the message subject
     * @param version the protocol version byte
     * @param sla     the sla byte
     * @param handle  the message handle
     * @param text    the payload bytes
     * @return a binary frame holding the header and the payload
     */
    private Framedata specialAssemble(String subject, char version, char sla, int handle,
                                      byte[] text) //sending location requests
    {
        ByteArrayOutputStream newBlob = new ByteArrayOutputStream();
        newBlob.write(version);
        newBlob.write(sla);
        newBlob.write(subject.length());
        try {
            newBlob.write(subject.getBytes("UTF8"));
            newBlob.write(handle);
        } catch (UnsupportedEncodingException e) {
            if (MSTCentralManager.ERROR) {
                MistLog.e(MSTCentralManager.tag, "UnsupportedEncodingException in " +
                        "specialAssemble: " + e.getMessage());
            }
        } catch (IOException e) {
            if (MSTCentralManager.ERROR) {
                MistLog.e(MSTCentralManager.tag,
                              "IOException in specialAssemble: " + e.getMessage());
            }
        }

        // Header bytes first, then the caller's bytes copied directly after them.
        final byte[] header = newBlob.toByteArray();
        final byte[] payload = new byte[header.length + text.length];
        for (int i = 0; i < header.length; i++) {
            payload[i] = header[i];
        }
        for (int j = 0; j < text.length; j++) {
            payload[header.length + j] = text[j];
        }
        Framedata frame = new Framedata() {

            public boolean isFin() {
                return true;
            }

            public boolean isRSV1() {
                return false;
            }

            public boolean isRSV2() {
                return false;
            }

            public boolean isRSV3() {
                return false;
            }

            public boolean getTransfereMasked() {
                return false;
            }

            public Opcode getOpcode() {
                return Opcode.BINARY;
            }

            public ByteBuffer getPayloadData() {
                return ByteBuffer.wrap(payload);
            }

            @Override
            public void append(Framedata arg0) {
            }
        };
        return frame;

    }


    /**
     * Builds a PING frame to send to the Server.
     *
     * @return the ping frame
     */
    private Framedata pingWebsocket() {
        // A websocket control frame rather than an application message; its answer arrives in
        // onWebsocketPong.
        Framedata frame = new Framedata() {

            public boolean isFin() {
                return true;
            }

            public boolean isRSV1() {
                return false;
            }

            public boolean isRSV2() {
                return false;
            }

            public boolean isRSV3() {
                return false;
            }

            public boolean getTransfereMasked() {
                return false;
            }

            public Opcode getOpcode() {
                return Opcode.PING;
            }

            public ByteBuffer getPayloadData() {
                // "Ping" is written as four big-endian UTF-16 chars (8 bytes) and the remaining 12
                // bytes stay zero. The char view keeps its own position, so all 20 bytes are sent,
                // well under the 125-byte control-frame limit.
                ByteBuffer buf = ByteBuffer.allocate(20);
                buf.asCharBuffer().put("Ping");
                return buf;
            }

            @Override
            public void append(Framedata arg0) {
            }
        };
        return frame;
    }

    /**
     * Generate a challenge as per the ICD.
     * <p/>
     * This method creates a randomized string of 44 characters, the last being an equals sign.
     * <p/>
     */
    private String getChallenge() {
        String challenge = "";
        String alpha = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXZY0123456789";
        SecureRandom random = new SecureRandom();
        // 43 characters are drawn from the 62-character alphabet and '=' is appended, giving 44
        // characters.
        for (int i = 0; i < 43; i++) {
            int position = random.nextInt(alpha.length());
            char letter = alpha.charAt(position);
            challenge = challenge.concat(String.valueOf(letter));

        }
        challenge = challenge.concat("=");//Last character has to be an equals sign.
        return challenge;
    }

    /**
     * Generate a helloMessage for JSON as per the ICD.
     * <p/>
     * This method creates a JSONObject that will be used for authorization in the EP Term
     * services.
     * <p/>
     *
     * @param version    the protocol version we want to use 2
     * @param suite      the security suite that we want the server to use default 1
     * @param model      the model information about the client.
     * @param firmware   the versioning information about the client. e.g. 1.0
     * @param id         the client id
     * @param counter    the client counter
     * @param challenge  the client challenge
     * @return JSONobject helloMessage
     */
    private JSONObject helloMessage(int version, int suite, String model, String firmware,
                                    String id, long counter, String challenge) {
        JSONObject object = new JSONObject();
        try {
            // Resetting here makes the "ServerRspChallenge" stat measure from the moment the hello
            // was built.
            startingDate = new Date();
            object.put("version", version);
            object.put("suite", suite);
            object.put("model", model);
            object.put("firmware", firmware);
            object.put("id", id);
            object.put("counter", counter);
            // The client challenge goes under QC; the server answers with QS and RS.
            object.put("QC", challenge);
        } catch (JSONException e) {
            if (MSTCentralManager.ERROR) {
                MistLog.e(MSTCentralManager.tag,
                              "JSONException in helloMessage: " + e.getMessage());
            }
        }
        return object;
    }

    /**
     * Generate an auth reply for JSON as per the ICD.
     * <p/>
     * This method creates a JSONObject that will be used for authorization in the EP Term
     * services.
     * <p/>
     *
     * @param version      the protocol version we want to use 2
     * @param NextDatetime Server's next DateTime
     * @param Authed       Boolean
     * @param RC           The client response
     * @return JSONobject authReply
     */

    private JSONObject AuthReply(int version, long NextDatetime, boolean Authed, String RC) {
        JSONObject object = new JSONObject();
        try {
            // Resetting here makes the "AuthStatus" stat measure from the moment the reply was
            // built.
            startingDate = new Date();
            object.put("version", version);
            // Carries the millisecond time captured when the server response was verified.
            object.put("nextdatetime_ns", NextDatetime);
            object.put("authed", Authed);
            object.put("RC", RC);
        } catch (JSONException e) {
            if (MSTCentralManager.ERROR) {
                MistLog.e(MSTCentralManager.tag,
                              "JSONException in AuthReply: " + e.getMessage());
            }
        }
        return object;
    }

    /**
     * Internal counter used to be sent to EP-Term.
     * <p/>
     * Set to the current time in milliseconds.
     * <p/>
     */
    private void updateCounter() {
        // Milliseconds since the epoch; the value sent in the hello and used in both OCRA
        // computations.
        counter = new Date().getTime();
    }

    /**
     * Returns the hex encoded SHA-256 hash of the given string.
     */
    public String getSHA256Hash(String s) {

        // Guava's HashCode.toString gives 64 lowercase hex characters. This is used both for
        // deriving the key and for hashing S.
        return Hashing.sha256().hashString(s, Charsets.UTF_8).toString();
    }

    public String getSVersion2(int helloVersion, String id, String model, String firmware, int suite,
                               Certificate serverCertificate, int cipherSuite, String entity) {
        byte[] certificate = null;
        try {
            // getEncoded gives the certificate's DER bytes; the same bytes must be hashed on both
            // sides.
            certificate = serverCertificate.getEncoded();
        } catch (CertificateEncodingException e) {
            if (MSTCentralManager.ERROR) {
                MistLog.e(MSTCentralManager.tag,
                              "CertificateEncodingException in " +
                                      "getSVersion2: " + e.getMessage());
            }
        }
        // Commons Codec encodeHex uses lowercase digits by default, and the server's S string must
        // use the same case.
        String certificateHex = new String(Hex.encodeHex(certificate)); // gets hex string
        // representation of the certificate


        return "START, Version " + helloVersion + ", ID " + id + ", Model " + model + ", " +
                "Firmware " + firmware + ", Suite " + suite + ", Cert " + certificateHex + ", " +
                "CipherSuite " + cipherSuite + ", Entity " + entity + ", END";
    }

    @Override
    public boolean connectBlocking() throws InterruptedException {
        // Stats start fresh for each connection attempt, so the timings and status refer to this
        // attempt only.
        statsMap = new HashMap();
        statsMap.put("ConnectStartDate", new Date());
        return super.connectBlocking();
    }

    @Override
    public void close() {
        // The base connection is closed first. The stats are then replaced, dropping any timings,
        // and a disconnection report is sent whatever the alert setting.
        super.close();
        statsMap = new HashMap();
        statsMap.put("Status", "CLIENT_WILLFUL_TERMINATION");
        statsMap.put("DisconnectDate", new Date());
        MistAlertMechanism.sendDisconnection(statsMap, MistIDGenerator.getMistUUID(context));
    }

}

package com.dorvofen.location.provider_cmx.mars;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.dorvofen.core.PwCoreModule;
import com.dorvofen.core.PwCoreSession;
import com.dorvofen.core.PwLog;
import com.dorvofen.core.SessionData;
import com.dorvofen.core.internal.ServerUtilities;
import com.dorvofen.core.internal.Utils;
import com.dorvofen.location.provider_cmx.LocationUtil;
import com.dorvofen.location.provider_cmx.model.App;
import com.dorvofen.location.provider_cmx.model.Device;
import com.dorvofen.location.provider_cmx.model.MarsPayload;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.util.Locale;

import okhttp3.Response;

/**
 * Class to process MARS extent (network) and handle process the receive data. On success or failure, the receiver will receive a message through an Intent
 * with Intent Action {@link #ACTION_MARS_DATA_RECEIVED}. The following should be when supplied in params when calling {@link #SendMarsDataRunnable(android.content.Context, android.os.Bundle)} constructor or when the {@link #run()} method is invoked.:
 *
 * <li> {@link #ARG_VENUE_GUID} specifying a custom venue GUID. </li>
 *
 * <li> The extras of the received intent will include the following:
 *    <ol>
 *      <li> {@link #ARG_MARS_MAC_ADDRESS_STATUS} boolean if the attempt to send data to MARS was successful.</li>
 *      <li> {@link #ARG_MARS_RESPONSE_DATA} a pre filled {@link com.dorvofen.location.provider_cmx.mars.MarsSuccessResponse} object representing some of the information returned from MARS. </li>
 *      <li> {@link #ARG_MARS_ERROR} a string containing a failure message received from MARS.</li>
 *    </ol>
 * </li>
 */
public class SendMarsDataRunnable implements Runnable {

    private static final String TAG = SendMarsDataRunnable.class.getSimpleName();

    /**
     * The action string for a received intent representing MARS is ready for consumption.

     */
    public final static String ACTION_MARS_DATA_RECEIVED = "com.dorvofen.location.ACTION_MARS_DATA_RECEIVED";

    /**
     * The key for boolean extra.  This indicates that MARS was able to parse the raw data.
     */
    public final static String ARG_MARS_MAC_ADDRESS_STATUS = "com.dorvofen.location.EXTRA_MARS_MAC_ADDRESS_STATUS";

    /**
     * The key for an optional venue guid argument.  This should be a default overriden argument to {@link #SendMarsDataRunnable(android.content.Context, android.os.Bundle)}
     */
    public final static String ARG_VENUE_GUID = "ARG_VENUE_GUID";


    /**
     * The key for the extra [MarsSuccessResponse]. This bundle will contain a pre-built {@link com.dorvofen.location.provider_cmx.mars.MarsSuccessResponse} object.
     */
    public final static String ARG_MARS_RESPONSE_DATA = "";


    /**
     * Setting (a system property) that replaces the MARS client URL, for example to point it at a
     * local server; unset, the URL follows the environment.
     */
    public static final String PROPERTY_MARS_URL = "dorvofen.location.mars.url";

    /**
     * The key for the extra [String]. If the {@link #ARG_MARS_MAC_ADDRESS_STATUS} is false, this shall contain the error string from MARS.
     */
    public final static String ARG_MARS_ERROR = "com.dorvofen.location.EXTRA_MARS_ERROR";

    private final Context mContext;

    private final String mVenueGuid;

    /**
     * Default constructor.
     * @param context a non null context
     * @param args A bundle that contains the following (and only the following) arguments:
     *             {@link #ARG_VENUE_GUID}
     */
    public SendMarsDataRunnable(@NonNull Context context, Bundle args) {
        // The assertion only runs when assertions are enabled; otherwise a null bundle throws at
        // getString.
        assert args != null && args.size() > 0;
        // The application context is held so the runnable does not keep an Activity alive.
        mContext = context.getApplicationContext();
        mVenueGuid  = args.getString(ARG_VENUE_GUID);
    }

    @Override
    public void run() {
        sendDataToMars(prepareMarsPayload());
    }


    //==========================================================================
    // Private methods
    //==========================================================================

    private void sendDataToMars(@NonNull MarsPayload marsPayload) {
        Intent sendMarsDataIntent = new Intent(ACTION_MARS_DATA_RECEIVED);

        try {
            // The %s slot takes the environment suffix: "-dev", "-stage" or nothing for every
            // other environment.
            String urlFmt = "https://mars-api%s.sdk-vendor.example/v1.1/client";
            String env;
            switch (PwCoreSession.getInstance().getEnvironment()) {
                case DEV:
                    env = "-dev";
                    break;
                case STAGE:
                    env = "-stage";
                    break;
                default:
                    env = "";
                    break;
            }
            String marsUrl = System.getProperty(PROPERTY_MARS_URL, String.format(Locale.US, urlFmt, env));

            // Blocking call to the server.
            Response response = ServerUtilities.post(marsUrl, marsPayload.toString());
            Moshi moshi = new Moshi.Builder().build();
            JsonAdapter<MarsNetworkResponse> jsonAdapter = moshi.adapter(MarsNetworkResponse.class);
            // A null body, malformed JSON or a null result throws and falls into the catch below.
            MarsNetworkResponse marsSuccessResponse = jsonAdapter.fromJson(response.body().string());

            // A reply without data throws NullPointerException here, which is treated like any
            // other failure.
            PwLog.p(TAG, "MARS Success: " + marsSuccessResponse.getData().getHashedMACAddress());

            processMarsSuccessResponse(sendMarsDataIntent, marsSuccessResponse);
        } catch (Exception e) {
            PwLog.v(TAG, "Failed posting to MARS. "+e.toString());
        }

        // The broadcast is always sent, on success or failure, so receivers get exactly one intent
        // per run.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendMarsDataIntent);
    }

    private @NonNull MarsPayload prepareMarsPayload() {
        // Get device MAC and BSSID
        SessionData sessionData = PwCoreModule.getInstance().getCoreSession().getSessionData();

        // Lower-casing keeps the MAC in a single form; a missing MAC stays null rather than
        // throwing.
        String deviceMacAddress = sessionData.getDeviceMacAddress() == null ? null : sessionData.getDeviceMacAddress().toLowerCase();

        Device device = new Device(sessionData.getDeviceBSSId(),
                sessionData.getDeviceId(), sessionData.getDeviceIp(true),
                deviceMacAddress, sessionData.getAndroidOS());

        // Built before any network work, so session data is read on the thread that runs the task.
        return new MarsPayload (
                new App(PwCoreSession.getInstance().getApplicationId(), mVenueGuid),
                device, Utils.getCurrentTimeFormatted());
    }

    private void processMacAddress(@NonNull String macAddress) {
        LocationUtil locationUtil = new LocationUtil();
        locationUtil.storeMacAddressInSharePreferences(mContext, macAddress);
    }

    private void processMarsSuccessResponse(@NonNull Intent outputIntent, @NonNull MarsNetworkResponse networkResponse) {
        // A reply lacking a hashed MAC leaves the intent without the status extra, which receivers
        // see as failure.
        if (networkResponse.getData() == null || TextUtils.isEmpty(networkResponse.getData().getHashedMACAddress()))
            return;

        MarsSuccessResponse parcelableResponse = new MarsSuccessResponse(networkResponse);

        outputIntent.putExtra(ARG_MARS_MAC_ADDRESS_STATUS, true);
        // The extra is keyed by ARG_MARS_RESPONSE_DATA, whatever that constant holds.
        outputIntent.putExtra(ARG_MARS_RESPONSE_DATA, parcelableResponse.getData());

        // The hashed MAC is stored only after the intent extras are set, and only on success.
        processMacAddress(networkResponse.getData().getHashedMACAddress());


    }

    private void processMarsErrorResponse(@NonNull Intent outputIntent, @NonNull MarsSuccessResponse networkResponse) {
        if (networkResponse.getError() != null) {
            PwLog.d(TAG, "Error response from MARS: "+networkResponse.getError().getMessage());
            outputIntent.putExtra(ARG_MARS_ERROR, networkResponse.getError().getMessage());
        }
    }
}

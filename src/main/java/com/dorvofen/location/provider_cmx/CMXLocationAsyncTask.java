package com.dorvofen.location.provider_cmx;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorvofen.core.PwCoreSession;
import com.dorvofen.core.PwLog;
import com.dorvofen.core.exceptions.EncryptionException;
import com.dorvofen.core.exceptions.NoInternetException;
import com.dorvofen.core.internal.ServerUtilities;
import com.dorvofen.location.provider_cmx.bluedot.BlueDotJsonAdapter;
import com.dorvofen.location.provider_cmx.bluedot.PwBlueDot;
import com.dorvofen.location_core.PwLocationListener;
import com.dorvofen.location_core.PwLocationUpdateResult;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import okhttp3.Response;

/**
 * Fetches one blue dot position off the UI thread and forwards it, or the failure, to the
 * provider's listener on the UI thread.
 */
class CMXLocationAsyncTask extends AsyncTask<Void, PwLocationUpdateResult, PwBlueDot> {
    private static final String TAG = CMXLocationAsyncTask.class.getSimpleName();

    private PwCMXLocationProvider pwCMXLocationProvider;

    //The venueGuid supplied by the location provider.
    private String venueGuid;

    /**
     * Setting (a system property) that replaces the location API base URL, for example to point
     * it at a local server; unset, the URL follows the environment.
     */
    static final String PROPERTY_LOCATION_URL = "dorvofen.location.cmx.url";

    /**
     * The context argument is not stored; the provider's context is read when needed.
     */
    CMXLocationAsyncTask(PwCMXLocationProvider pwCMXLocationProvider, Context context, String venueGuid) {
        this.pwCMXLocationProvider = pwCMXLocationProvider;
        this.venueGuid = venueGuid;
    }

    /**
     * Retrieve blue dot location information from a network API.
     *
     * @param macAddress Hashed MAC address. Cannot be {@code null}.
     */
    protected PwBlueDot getBlueDotDataFromNetwork(Context context, String macAddress, String venueGuid) throws EncryptionException, NoInternetException, IOException {
        //This method should not be called on the UI thread
        //Build json string {"macAddress":"...","venueGuid":"..."} to be encrypted by encodeString()
        String encodedMacAddress = "{" + "\"macAddress\":" + "\"" + macAddress + "\"" + "," + "\"venueGuid\":" + "\"" + venueGuid + "\"" + "}";

        PwLog.p(TAG, "Requesting a blue dot location. Body is " + encodedMacAddress);

        //JSON response
        String blueDotLocationUrl;
        switch (PwCoreSession.getInstance().getEnvironment()) {
            case DEV:
                blueDotLocationUrl = "https://location-api-dev.sdk-vendor.example/v1.1";
                break;
            case STAGE:
                blueDotLocationUrl = "https://location-api-stage.sdk-vendor.example/v1.1";
                break;
            default:
                blueDotLocationUrl = "https://location-api.sdk-vendor.example/v1.1";
                break;
        }
        blueDotLocationUrl = System.getProperty(PROPERTY_LOCATION_URL, blueDotLocationUrl);
        // The query string is the encoded form of the JSON body, and the plain body is also passed
        // to get().
        String finalblueDotUrl = blueDotLocationUrl + "/coordinates?" + ServerUtilities.encodeString(encodedMacAddress);
        Response response = ServerUtilities.get(finalblueDotUrl, encodedMacAddress);
        Moshi moshi = new Moshi.Builder()
                .add(new BlueDotJsonAdapter())
                .build();

        JsonAdapter<PwBlueDot> jsonAdapter = moshi.adapter(PwBlueDot.class);

        if (response != null) {
            if (response.code() == 200) {
                String json = response.body().string();
                // Only a 200 response is parsed; any other code, or a null response, yields null.
                return jsonAdapter.fromJson(json);
            } else {
                PwLog.e(TAG, "Blue dot response from network code: " + response.code() + "Message: " + response.message());
                // A 404 starts a new hashed MAC fetch, so a later poll can succeed once it is
                // stored.
                if (response.code() == 404) {
                    // prepare in case mac address was purged
                    new LocationUtil().processMacAddressForLocationBasedServices(context, venueGuid);
                }
            }
        }

        return null;
    }

    @Override
    protected PwBlueDot doInBackground(Void... params) {

        // The hash is read on every run, so a value stored after startup is picked up on the next
        // poll.
        String macAddress = new LocationUtil().getHashedMacAddressFromSharedPreferences(pwCMXLocationProvider.getContext());

        PwLocationListener pwLocationListener = pwCMXLocationProvider.getLocationInterceptor().getPwLocationListener();

        if (pwLocationListener != null) {
            // With no hash yet, the failure is reported and no request is made.
            if (TextUtils.isEmpty(macAddress)) {
                publishProgress(new PwLocationUpdateResult(8));
            } else {
                try {
                    return getBlueDotDataFromNetwork(pwCMXLocationProvider.getContext(), macAddress, venueGuid);
                } catch (IOException e) {
                    publishProgress(new PwLocationUpdateResult(8));
                    PwLog.e(TAG, "Cannot fetch BlueDotService coordinates. IOException Error msg: " + e);
                } catch (NoInternetException e) {
                    // Missing connectivity is reported with code 7, the same code the provider
                    // uses when wifi is off; other failures use 8.
                    publishProgress(new PwLocationUpdateResult(7));
                    PwLog.e(TAG, "Cannot fetch BlueDotService coordinates. NoInternetException Error msg: " + e);
                } catch (EncryptionException e) {
                    publishProgress(new PwLocationUpdateResult(8));
                    PwLog.e(TAG, "Cannot fetch BlueDotService coordinates. EncryptionException Error msg: " + e);
                }
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(PwLocationUpdateResult... results) {
        // A failure published by doInBackground reaches the listener here, on the UI thread.
        PwLocationListener pwLocationListener = pwCMXLocationProvider.getLocationInterceptor().getPwLocationListener();
        if (pwLocationListener != null) {
            pwLocationListener.onLocationUpdateFailed(results[0]);
        }
    }

    @Override
    protected void onPostExecute(PwBlueDot result) {
        // Null is also returned after a reported failure, so nothing more is sent in that case.
        if (result != null && result.getLocation() != null) {
            PwLog.p(TAG, "Result:" + result.toString());
            PwLocationListener pwLocationListener = pwCMXLocationProvider.getLocationInterceptor().getPwLocationListener();

            if (pwLocationListener != null) {
                // The null provider string leaves the provider name unset.
                Location location = new Location((String) null);
                location.setLatitude(result.getLocation().latitude);
                location.setLongitude(result.getLocation().longitude);

                // Approximate error radius for a room-sized area
                location.setAccuracy(8.5052f);

                // we put the map index id in the extras. This might be needed for some
                // map manager implementations to differentiate floors.
                Bundle extras = new Bundle();
                // Floor id as text; an interceptor built from a floor map can translate it.
                extras.putString("mapIndex", String.valueOf(result.getFloorId()));
                extras.putString("com.dorvofen.location.LocationExtras.Provider", "MSE");
                location.setExtras(extras);

                // Resetting the listener before the call makes sure the interceptor forwards to
                // the listener read above.
                if (pwCMXLocationProvider.getLocationInterceptor() != null) {
                    pwCMXLocationProvider.getLocationInterceptor().setPwLocationListener(pwLocationListener);
                    pwCMXLocationProvider.getLocationInterceptor().onLocationChanged(location);
                } else {
                    pwLocationListener.onLocationChanged(location);
                }
            }
        }
    }
}

/*
 * Fetches the device's advertising ID from Google Play services in a background AsyncTask and
 * passes it to a MistAdvertisingIdListener only when the value differs from the one last stored.
 * The constructor starts one fetch at once, and updateAdvertisingId adds a repeating fetch every
 * eight hours on its own handler thread. The background step only returns a value; onPostExecute
 * compares it with advertisingId and stores it, so the stored ID changes only there.
 */
package com.dranotia.android;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.dranotia.android.logging.MistLog;

import java.io.IOException;

class MistAdvertisingId {
    private Application application;
    private String advertisingId;
    private String tag;
    private MistAdvertisingIdListener mistAdvertisingIdListener;
    private Handler handler;
    private Runnable runnable;
    /**
     * 8 * 60 * 60 * 1000 = 28,800,000 ms, which is eight hours between scheduled fetches.
     */
    private final static int GET_ADV_ID_DURATION = 8 * 60 * 60 * 1000;

    MistAdvertisingId(Application application, String tag, MistAdvertisingIdListener mistAdvertisingIdListener) {
        this.application = application;
        this.tag = tag;
        this.mistAdvertisingIdListener = mistAdvertisingIdListener;

        // The first fetch starts here, because updateAdvertisingId's first run comes only after a
        // full eight-hour delay.
        initializeAdInfo();
    }

    protected void initializeAdInfo() {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // idInfo stays null if any of the three caught exceptions is thrown. Each of them
                // is only logged, and only when MSTCentralManager.ERROR is set.
                AdvertisingIdClient.Info idInfo = null;
                try {
                    idInfo = AdvertisingIdClient.getAdvertisingIdInfo(application.getApplicationContext());

                } catch (GooglePlayServicesNotAvailableException ex) {
                    if(MSTCentralManager.ERROR){
                        MistLog.e(tag, "GooglePlayServicesNotAvailableException");
                    }

                } catch (GooglePlayServicesRepairableException ex) {
                    if(MSTCentralManager.ERROR){
                        MistLog.e(tag, "GooglePlayServicesRepairableException");

                    }
                } catch (IOException ex) {
                    if(MSTCentralManager.ERROR){
                        MistLog.e(tag, "IOException");

                    }
                }
                String advertId = null;

                // When idInfo is still null, getId throws a NullPointerException, which is caught
                // so that the task returns null.
                try {
                    advertId = idInfo.getId();

                } catch (NullPointerException ex) {
                    if(MSTCentralManager.ERROR){
                        MistLog.e(tag, "NullPointerException");

                    }
                }
                return advertId;
            }

            @Override
            protected void onPostExecute(String advertId) {
                // A null result is ignored, and an equal ID (ignoring case) does not call the
                // listener again. On the first success advertisingId is still null, so
                // equalsIgnoreCase(null) is false and the listener is called.
                if(advertId != null && !advertId.equalsIgnoreCase(advertisingId)){
                    advertisingId = advertId;
                    mistAdvertisingIdListener.onAdvertisingIdChange(advertisingId);
                    if (MSTCentralManager.VERBOSE) {
                        MistLog.v(tag, "Advertising ID was changed");
                    }
                }
            }
        };
        task.execute();
    }

    protected void updateAdvertisingId() {
        runnable = null;
        handler = null;
        // Each call creates a new thread with its own looper. The runnable then reposts itself
        // after every fetch, which keeps the eight-hour cycle going.
        HandlerThread advertisingHandlerThread = new HandlerThread("Advertising");
        advertisingHandlerThread.start();
        handler = new Handler(advertisingHandlerThread.getLooper());
        runnable = new Runnable() {
            @Override
            public void run() {
                initializeAdInfo();

                handler.postDelayed(runnable, GET_ADV_ID_DURATION);
            }
        };
        handler.postDelayed(runnable, GET_ADV_ID_DURATION);
    }
}

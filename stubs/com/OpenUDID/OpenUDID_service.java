/*
 * Stand-in for the OpenUDID library's service (com.OpenUDID), which is not served. Written from its
 * callers: core's PwCoreModule only checks that the manifest declares this service, and the app
 * framework's CoreModule keeps the id in the "openudid_prefs" preferences under "openudid".
 */
package com.OpenUDID;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

/**
 * Bound service that answers each transaction with the id this app keeps, so other apps can read
 * it.
 */
public class OpenUDID_service extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                if (reply == null) {
                    return false;
                }
                reply.writeString(getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE)
                        .getString("openudid", null));
                return true;
            }
        };
    }
}

/*
 * Stand-in for Google Play services (com.google.android.gms), which needs the Play services runtime
 * of a phone: the service that runs the tasks GcmNetworkManager schedules.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    public abstract int onRunTask(TaskParams params);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Runs a task in this service, made for it on the given context. */
    final int run(Context context, String tag) {
        attachBaseContext(context);
        onCreate();
        try {
            return onRunTask(new TaskParams(tag));
        } finally {
            onDestroy();
        }
    }
}

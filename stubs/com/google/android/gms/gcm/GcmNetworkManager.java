/*
 * Stand-in for Google Play services (com.google.android.gms), which needs the Play services runtime
 * of a phone: the task scheduler. It runs each task at once, on the calling thread, in a new
 * instance of the task's GcmTaskService.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.util.Log;

public class GcmNetworkManager {

    private static final String TAG = "GcmNetworkManager";

    private final Context context;

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static GcmNetworkManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        return new GcmNetworkManager(application != null ? application : context);
    }

    public void schedule(Task task) {
        try {
            task.service.newInstance().run(context, task.tag);
        } catch (InstantiationException | IllegalAccessException e) {
            Log.e(TAG, "Cannot run task " + task.tag + " in " + task.service, e);
        }
    }
}

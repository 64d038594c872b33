/*
 * Schedules one-off background jobs through GCM Network Manager that may run only on an unmetered
 * network. It reports a tag as scheduled when the shared preferences contain a key made of "task_"
 * plus the tag. scheduleTask never writes that key; this class only reads it.
 */
package com.dorvofen.locationmessaging.internal.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.Task;

public class AndroidNetworkTaskScheduler implements NetworkTaskScheduler {

    public static final String TASK_PREFIX = "task_";

    private final GcmNetworkManager mGcmNetworkManager;
    private final SharedPreferences mPreferences;

    public AndroidNetworkTaskScheduler(Context context, SharedPreferences preferences) {
        mGcmNetworkManager = GcmNetworkManager.getInstance(context);
        mPreferences = preferences;
    }

    @Override
    public boolean isEventScheduled(String tag) {
        // Only the key's presence counts and its value is ignored, so tag "upload" is scheduled
        // whenever "task_upload" exists.
        return mPreferences.contains(TASK_PREFIX + tag);
    }

    @Override
    public void scheduleTask(String tag, Class<?> serviceClass, long windowStart, long windowEnd) {
        // setUpdateCurrent(true) replaces a pending task with the same tag instead of adding a
        // second one. The window values are delays in seconds from now, and serviceClass must
        // extend GcmTaskService.
        Task task =
            new OneoffTask.Builder().setTag(tag).setService((Class<? extends GcmTaskService>) serviceClass)
                                    .setExecutionWindow(windowStart, windowEnd)
                                    .setRequiredNetwork(Task.NETWORK_STATE_UNMETERED).setUpdateCurrent(true).build();
        mGcmNetworkManager.schedule(task);
    }
}

/*
 * Stand-in for Google Play services (com.google.android.gms), which needs the Play services runtime
 * of a phone: a task for GcmNetworkManager, naming the GcmTaskService that runs it.
 */
package com.google.android.gms.gcm;

public abstract class Task {

    public static final int NETWORK_STATE_UNMETERED = 1;

    final String tag;
    final Class<? extends GcmTaskService> service;

    Task(String tag, Class<? extends GcmTaskService> service) {
        this.tag = tag;
        this.service = service;
    }
}

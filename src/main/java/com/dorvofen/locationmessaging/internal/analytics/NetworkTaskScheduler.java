/*
 * Contract for checking whether a tagged task is scheduled and for scheduling one within a time
 * window.
 */
package com.dorvofen.locationmessaging.internal.analytics;

public interface NetworkTaskScheduler {

    public boolean isEventScheduled(String tag);

    public void scheduleTask(String tag, Class<?> serviceClass, long windowStart, long windowEnd);
}

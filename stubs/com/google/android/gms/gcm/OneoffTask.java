/*
 * Stand-in for Google Play services (com.google.android.gms), which needs the Play services runtime
 * of a phone: a task run once. The stand-in runs it at once, so the window and network are kept
 * as given and not waited for.
 */
package com.google.android.gms.gcm;

public class OneoffTask extends Task {

    public static class Builder {

        private String tag;
        private Class<? extends GcmTaskService> service;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        public Builder setExecutionWindow(long windowStartSeconds, long windowEndSeconds) {
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetworkState) {
            return this;
        }

        /**
         * Ignored: schedule runs each task at once, so no pending task with the same tag is left
         * to replace.
         */
        public Builder setUpdateCurrent(boolean updateCurrent) {
            return this;
        }

        public OneoffTask build() {
            return new OneoffTask(tag, service);
        }
    }

    private OneoffTask(String tag, Class<? extends GcmTaskService> service) {
        super(tag, service);
    }
}

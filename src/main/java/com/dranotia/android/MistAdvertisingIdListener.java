/*
 * Callback that receives the advertising ID each time it changes.
 */
package com.dranotia.android;

interface MistAdvertisingIdListener {
    void onAdvertisingIdChange(String advertisingId);
}

/*
 * Keeps the value and timestamp of the latest significant-motion trigger for callers to poll
 * later.
 */
package com.dranotia.android;

import android.hardware.Sensor;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;

/*
 * Trigger listener that records the value and timestamp of significant motion events
 * */
class TriggerListener extends TriggerEventListener{
    long timestamp;
    float value;
    
    public float getValue(){
        return value;
    }
    
    public long getTimestamp(){
        return timestamp;
    }
    
    @Override
    public void onTrigger(TriggerEvent event){
        // Events from other sensor types are ignored, and both fields read zero until a first
        // trigger arrives.
        if (event.sensor.getType() == Sensor.TYPE_SIGNIFICANT_MOTION){
            value = event.values[0];
            // Android event timestamps are in nanoseconds.
            timestamp = event.timestamp;
        }
    }
}

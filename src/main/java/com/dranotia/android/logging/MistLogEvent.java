/*
 * Log record holding level, tag, message and a timestamp from MistTimeUtils. It converts to and
 * from a JSON object with the keys level, tag, msg and timestamp, which the client uses to store
 * events and to send them.
 */
package com.dranotia.android.logging;

import android.util.Log;

import com.dranotia.android.MistTimeUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MistLogEvent {
    private static final String TAG = "MistLogEvent";
    public String level;
    public String tag;
    public String msg;
    public String timestamp;

    public MistLogEvent(String level, String tag, String msg) {
        Date now = new Date();
        this.timestamp = MistTimeUtils.DateToISO8601(now);
        this.level = level;
        this.tag = tag;
        this.msg = msg;
    }

    /**
     * Each key is read in order into locals that start empty. If a key is missing, the
     * JSONException stops the reads, so keys read before it keep their values and the rest stay
     * empty; for example, text with level and tag but no msg keeps level and tag and leaves msg
     * and timestamp empty.
     */
    public MistLogEvent(String jsonStr) {
        String level = "";
        String tag = "";
        String msg = "";
        String timestamp = "";

        try {
            JSONObject jObj = new JSONObject(jsonStr);
            level = jObj.getString("level");
            tag = jObj.getString("tag");
            msg = jObj.getString("msg");
            timestamp = jObj.getString("timestamp");
        } catch (JSONException e) {
            Log.e(TAG, "Cannot convert JSON string into object: " + jsonStr);
            e.printStackTrace();
        }

        this.timestamp = timestamp;
        this.level = level;
        this.tag = tag;
        this.msg = msg;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getLevel() {
        return level;
    }

    public String getTag() {
        return tag;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Uses the same four keys that the parsing constructor reads, so stored events can be rebuilt.
     */
    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("level", level);
            obj.put("tag", tag);
            obj.put("msg", msg);
            obj.put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * This string is what the store keeps and what addEvent posts.
     */
    public String toJSON() {
        JSONObject obj = toJSONObject();
        return obj.toString();
    }
}

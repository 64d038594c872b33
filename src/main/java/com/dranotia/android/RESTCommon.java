package com.dranotia.android;

import com.dranotia.android.logging.MistLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Class that contains common methods that are shared between the Sockets and REST classes
 * */
class RESTCommon{
    
    /**
     * Function to verify if a message is that of sites or not
     * @param mes String to be parsed
     * @return Boolean indicating if it is sites or not
     */
    protected static boolean isSites(String mes){
        // Only the first array element is inspected; an empty array or text that does not parse
        // leaves jo null, so the result is false.
        boolean is_sites = false;
        JSONObject jo = null;
        if (mes != null){
            try {
                JSONArray ja = new JSONArray(mes);
                if (ja.length() > 0){
                    jo = ja.getJSONObject(0);
                }
            } catch (JSONException ex){
                // Parse failures for text containing "ReplyPath" or "message" are passed over
                // silently; any other failure is logged.
                if (mes.contains("ReplyPath") || mes.contains("message")){ // no problem
                    
                } else {
                    MistLog.e(MSTCentralManager.tag, "JSON Exception in isSites check");
                }
            }
        }
        
        if (jo != null){
            // All nine keys must be present. Values are not inspected, so a key holding JSON null
            // still counts.
            is_sites = (jo.has("name") && jo.has("latlng") && jo.has("org_id") &&
                    jo.has("modified_time") && jo.has("country_code") && jo.has("address") &&
                    jo.has("created_time") && jo.has("id") && jo.has("timezone"));
        }
        
        return is_sites;
    }
    
    /**
     * Function to verify if a message is that of beacons or not
     * @param mes String to be parsed
     * @return Boolean indicating if it is beacons or not
     */
    protected static boolean isBeacons(String mes){
        boolean is_beacon = false;
        JSONObject jo = null;
        
        if (mes != null){
            try {
                JSONArray ja = new JSONArray(mes);
                if (ja.length() > 0){
                    jo = ja.getJSONObject(0);
                }
            } catch (JSONException ex){
                if (mes.contains("ReplyPath") || mes.contains("message")){ // no problem
                    
                } else {
                    MistLog.e(MSTCentralManager.tag,
                    "JSON Exception in isBeacons check");
                }
            }
        }
        
        if (jo != null){
            // All nine keys are required, including "minors"; an element carrying only a single
            // "minor" gives false.
            is_beacon = (jo.has("major") && jo.has("map_id") && jo.has("uuid") &&
                    jo.has("beam_disabled") && jo.has("x") && jo.has("y") && jo.has("type") && jo.has("id") &&
                    jo.has("minors"));
        }
        
        return is_beacon;
    }
    
    /**
     * Function to verify if a message is that of maps or not
     * @param mes String to be parsed
     * @return Boolean indicating if it is maps or not
     */
    protected static boolean isMaps(String mes){
        boolean is_map = false;
        
        if (MSTCentralManager.DEBUG) MistLog.d(MSTCentralManager.tag, "isMaps? " + mes);
        
        JSONObject jo = null;
        try {
            // Three readings are tried in order: a JSON array (first element checked), a JSON
            // object, then a plain substring search of the raw text.
            JSONArray ja = new JSONArray(mes);
            if (MSTCentralManager.DEBUG) MistLog.d(MSTCentralManager.tag, "isMaps? JSONArray " + mes);
            try {
                if (ja.length() > 0){
                    jo = ja.getJSONObject(0);
                }
                
                if (jo != null){
                    // Returns here only for a non-empty array; an empty array falls through to the
                    // false result at the end.
                    return isMap(jo);
                }
            } catch (JSONException ex2){
                if (MSTCentralManager.ERROR) MistLog.e(MSTCentralManager.tag,
                "JSON Exception JSONArray in isMaps check");
            }
        } catch (JSONException ex){
            try {
                jo = new JSONObject(mes);
                if (MSTCentralManager.DEBUG) MistLog.d(MSTCentralManager.tag, "isMaps? JSONObject " + mes);
                if (jo != null){
                    return isMap(jo);
                }
            } catch (JSONException ex3){
                
                if (MSTCentralManager.DEBUG) MistLog.d(MSTCentralManager.tag, "isMaps? String" + mes);
                
                // This is the last resort for text that is neither an array nor an object. Every
                // key name must appear somewhere in the text, and matching is by substring, so a
                // name found inside another key or inside a value also counts.
                if (mes.contains("width_m") && mes.contains("name") && mes.contains("url") && mes.contains("height_m") &&
                        mes.contains("site_id") && mes.contains("org_id") && mes.contains("ppm") && mes.contains("height") &&
                        mes.contains("width") && mes.contains("thumbnail_url") && mes.contains("modified_time") &&
                        mes.contains("created_time") && mes.contains("type") && mes.contains("id")){
                    if (MSTCentralManager.DEBUG) MistLog.d("Mist", "isMaps String = true");
                    return true;
                } else {
                    if (MSTCentralManager.DEBUG) MistLog.d("Mist", "isMaps String = false");
                    return is_map;
                }
            } // END TRY 3
        }
        if (MSTCentralManager.DEBUG) MistLog.d("Mist", "isMaps default = false");
        return is_map;
    }
    
    /**
     * Function to verify if a json object is that of maps or not
     * @param jo JSONObject to be parsed
     * @return Boolean indicating if it is maps or not
     */
    private static boolean isMap(final JSONObject jo){
        boolean is_map = false;
        // All fourteen keys must be present; their values are not inspected.
        if (jo.has("width_m") && jo.has("name") && jo.has("url") && jo.has("height_m") &&
                jo.has("site_id") && jo.has("org_id") && jo.has("ppm") && jo.has("height") &&
                jo.has("width") && jo.has("thumbnail_url") && jo.has("modified_time") && jo.has("created_time") &&
                jo.has("type") && jo.has("id")){
            if (MSTCentralManager.DEBUG) MistLog.d("Mist", "isMaps = true");
            is_map = true;
        } else {
            if (MSTCentralManager.DEBUG) MistLog.d("Mist", "isMaps = false");
            is_map = false;
        }
        
        return is_map;
    }
    
    /**
     * Function to verify if a message is that of virtual beacon or not
     * @param mes String to be parsed
     * @return Boolean indicating if it is virtual beacon or not
     */
    protected static boolean isVirtualBeacons(String mes){
        boolean is_vBeacon = false;
        JSONObject jo = null;
        
        if (mes != null){
            try {
                JSONArray ja = new JSONArray(mes);
                if (ja.length() > 0){
                    jo = ja.getJSONObject(0);
                }
            } catch (JSONException ex){
                if (mes.contains("ReplyPath") || mes.contains("message")){ // no problem
                } else {
                    MistLog.e(MSTCentralManager.tag,
                    "JSON Exception in isVirtualBeacons check");
                }
            }
        }
        
        if (jo != null){
            // Thirteen keys are required. Unlike isBeacons, this needs "minor", "power", "message"
            // and the metre coordinates x_m and y_m.
            is_vBeacon = (jo.has("major") && jo.has("minor") && jo.has("map_id") && jo.has("name") && jo.has("power") &&
                    jo.has("x_m") && jo.has("y_m") && jo.has("org_id") && jo.has("message") && jo.has("uuid") &&
                    jo.has("x") && jo.has("y") && jo.has("id"));
        }
        
        return is_vBeacon;
    }
}

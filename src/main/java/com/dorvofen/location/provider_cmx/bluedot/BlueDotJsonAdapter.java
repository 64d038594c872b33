/*
 * Converts between PwBlueDot and the flat BlueDotJson shape for Moshi. The ToJson side copies the
 * fields out and formats the date as text. The FromJson side parses that text and rebuilds the dot
 * through its setters. Both sides use one date pattern, so a written timestamp reads back at
 * whole-second precision.
 */
package com.dorvofen.location.provider_cmx.bluedot;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * An internal class utilized by {@link PwBlueDot} to assist in parsing JSON response data.
 * Converts between JSON data and {@link BlueDotJson} internal helper class.
 * <p>
 */
@SuppressWarnings("unused")
public class BlueDotJsonAdapter {

    @ToJson
    BlueDotJson blueDotToJson(PwBlueDot blueDot) {
        BlueDotJson json = new BlueDotJson();

        json.buildingId = blueDot.getBuildingId();
        json.floorId = blueDot.getFloorId();
        json.level = blueDot.getLevel();
        json.macAddress = blueDot.getMACAddress();
        // The pattern has no milliseconds and a numeric offset such as +0000, so any sub-second
        // part of the time is dropped.
        json.updatedAt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(blueDot.getUpdatedAt());
        json.x = blueDot.x;
        json.y = blueDot.y;
		json.location = new BlueDotJson.Location();
        json.location.latitude = blueDot.getLocation().latitude;
        json.location.longitude = blueDot.getLocation().longitude;
        // Accuracy is always written as zero, and jsonToBlueDot never reads it.
        json.location.accuracy = 0f;

        return json;
    }

    @FromJson
    PwBlueDot jsonToBlueDot(BlueDotJson json) {
        long updatedAt;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            updatedAt = sdf.parse(json.updatedAt).getTime();
        }
        catch (ParseException ex1) {
            // Unparseable text falls back to the current time, so isOld treats the dot as fresh.
            updatedAt = System.currentTimeMillis();
        }

        PwBlueDot blueDot = new PwBlueDot(updatedAt);
        blueDot.setBuildingId(json.buildingId);
        blueDot.setFloorId(json.floorId);
        blueDot.setLevel(json.level);
        blueDot.setMACAddress(json.macAddress);
        blueDot.setX(json.x);
        blueDot.setY(json.y);
        blueDot.setLocation(new LatLng(json.location.latitude, json.location.longitude));
        return blueDot;
    }
}

/*
 * Receives parsed REST results from MistRestApiManager; both reading and saving the client record
 * report through onClientInformation.
 */
package com.dranotia.android;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

interface MistRestApiQueryResponseListener {

    void onSitesQuery(JSONArray sitesInfo);

    /**
     * Fires once every queried site has replied, with one array per parsed reply.
     */
    void onBeaconsQuery(ArrayList<JSONArray> beaconInfo);

    void onVirtualBeaconQuery(JSONArray virtualBeaconsInfo);

    void onMapQuery(JSONArray mapInfo);

    void onClientInformation(JSONObject clientInfo);

    void onClientInformationUpdated(JSONObject originalInfo, boolean success);

    void onZoneStatsUpdated(JSONObject stats);

    void onOtherResponse(String request);

}

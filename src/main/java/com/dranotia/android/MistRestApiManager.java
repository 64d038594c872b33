package com.dranotia.android;

import android.text.TextUtils;

import com.dranotia.android.logging.MistLog;

import java.util.ArrayList;
import java.util.Arrays;

import org.java_websocket.WebSocket;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends REST requests over the web socket and sends each response to the matching callback on the
 * query response listener.
 */
public class MistRestApiManager implements MistRestApiManagerListener {

    private boolean isConnected;
    private MistWebSocketManager webSocketManagerProducer;
    private MistRestApiQueryResponseListener restApiQueryResponseListener;
    private ArrayList<JSONArray> beaconList;
    private int beaconListCounter;
    protected String queryString;

    /**
     * MistRestApiManager constructor used to initialize webSocketManagerProducer
     * to the MistWebSocketManager object and restApiQueryResponseListener to the
     * restApiQueryResponseListener object used to get responses back to the main app from the Rest API Manager
     * @param webSocketManagerProducer WebSocketManager to be used to query
     * @param restApiQueryResponseListener  the restApiQueryResponseLister to be used to relay responses to query
     */
    protected MistRestApiManager(MistWebSocketManager webSocketManagerProducer,
                              MistRestApiQueryResponseListener restApiQueryResponseListener) {
        this.webSocketManagerProducer = webSocketManagerProducer;
        this.restApiQueryResponseListener = restApiQueryResponseListener;
    }

    public void setRestListener() {
        // This must be called before any responses can arrive here, because the constructor does
        // not register the listener.
        this.webSocketManagerProducer.setRestApiQueryListener(this);
    }

    /**
     * initiates a Rest API request for "Sites" information
     */
    protected void sendSitesQuery() {
        if(MSTCentralManager.DEBUG)
            MistLog.d(MSTCentralManager.tag, "Sending Sites Query");

        this.queryString = "sites";
        webSocketManagerProducer.sendRest("/sites", "sites");
    }

    /**
     * initiates a REST API request for "Beacon" information based on the given site identification
     * @param siteIds   the site identifiers used to query the REST API
     */
    protected void sendBeaconsQuery(String[] siteIds) {
        // The counter is set to the number of sites and counts down once for each beacons
        // response. The aggregated list is delivered only when it reaches exactly zero, so an
        // empty siteIds array never triggers a callback. A new query started before the old one
        // finishes resets both the counter and the list.
        this.beaconListCounter = siteIds.length;
        this.beaconList = new ArrayList<JSONArray>();
        for(String siteId : siteIds) {
            if(MSTCentralManager.DEBUG)
                MistLog.d(MSTCentralManager.tag, "Sending Beacons Query for site " + siteId);

            // queryString keeps only the most recent query kind. The type passed to sendRest is
            // what routes the response.
            this.queryString = "beacons";
            webSocketManagerProducer.sendRest("/sites/"+siteId+"/devices", "beacons");
        }
    }

    /** sendMapsQuery takes a string array of site identifiers and queries the REST API for map info
     * for each site provided.
     * @param siteIds   the string array of site identifiers to query using the REST API
     */
    protected void sendMapsQuery(String[] siteIds) {
        for(String siteId : siteIds) {
            if(MSTCentralManager.DEBUG)
                MistLog.d(MSTCentralManager.tag, "Sending Maps Query for site " + siteId);

            this.queryString = "maps";
            webSocketManagerProducer.sendRest("/sites/" + siteId + "/maps", "maps");
        }
    }

    /** sendVirtualBeaconsQuery takes a map identifier and initiates a request to the REST API for
     * a list of virtual beacons that are associated to the supplied map record
     * @param mapId   the map identifier used to query the API for a list of virtual beacons
     */
    protected void sendVirtualBeaconsQuery(String mapId) {
        if(MSTCentralManager.DEBUG)
            MistLog.d(MSTCentralManager.tag, "Sending Virtual Beacons Query for map " + mapId);

        // queryString is set to "maps", but the response is routed by the "vbeacons" type.
        this.queryString = "maps";
        webSocketManagerProducer.sendRest("/maps/"+mapId+"/vbeacons", "vbeacons");
    }

    protected void sendZoneStats(String[] siteIds) {
        for(String siteId : siteIds) {
            if(MSTCentralManager.DEBUG)
                MistLog.d(MSTCentralManager.tag, "Sending Zone Stats Query /sites/"+siteId+"/stats/zones");

            this.queryString = "zones";
            webSocketManagerProducer.sendRest("/sites/" + siteId + "/stats/zones", "zones");
        }
    }

    /** saveClientInformation takes a client name and initiates a PUT request to the REST API
     * the client information can be queried for using sendClientInformationQuery
     * @param clientName    the name of the current visitor
     */
    protected void saveClientInformation(String clientName) {
        JSONObject myClientInformation = new JSONObject();
        JSONObject name = new JSONObject();
        try {
            name.put("name", clientName);

            myClientInformation.put("method", "PUT");
            myClientInformation.put("url", "/self");
            myClientInformation.put("payload", name);
        } catch (JSONException e) {
            if(MSTCentralManager.ERROR)
                MistLog.e(MSTCentralManager.tag, "JSON Exception saving client information query");
        }
        // If building the JSON fails, the request is still sent with whatever fields were added
        // before the failure.
        this.webSocketManagerProducer.sendFullRest(myClientInformation, "update_self");
    }

    /**
     * sendClientInformationQuery sends a GET request to the REST API to retrieve the client info
     */
    protected void sendClientInformationQuery() {
        JSONObject myClientInformation = new JSONObject();
        try {
            myClientInformation.put("method", "GET");
            myClientInformation.put("url", "/self");
        } catch (JSONException e) {
            if (MSTCentralManager.ERROR)
                MistLog.e(MSTCentralManager.tag, "JSON Exception sending client information query");
        }
        this.queryString = "self";
        webSocketManagerProducer.sendFullRest(myClientInformation, "self");
    }


    /**
     * onRestResponse captures the response from an REST API query and
     * attemps to identify the type of respnse based on the response data and the given type.
     * @param webSocket the socket the response came from
     * @param response  the response data
     * @param type      the query type the response belongs to
     */
    @Override
    public void onRestResponse(WebSocket webSocket, String response, String type) {
        if(MSTCentralManager.DEBUG)
            MistLog.d(MSTCentralManager.tag, "Rest Response: " + response + "type: " + type);

        // The branches are checked in order, and a response that RESTCommon recognizes by its
        // content takes priority over the type tag. A response that matches no branch is dropped
        // silently.
        if(RESTCommon.isSites(response) || (type != null && type.equalsIgnoreCase("sites"))) {
            try {
                JSONArray siteArray = new JSONArray(response);
                restApiQueryResponseListener.onSitesQuery(siteArray);
            } catch (JSONException e) {
                if(MSTCentralManager.ERROR)
                    MistLog.e(MSTCentralManager.tag, "JSONException in REST isSite");
            }

        } else if( RESTCommon.isBeacons(response) || (type != null && type.equalsIgnoreCase("beacons"))) {
            // The counter drops for every beacons response, including empty or unparsable ones, so
            // the final callback still fires when some sites fail.
            beaconListCounter-- ;
            if( response.length() > 0) try {
                JSONArray beaconArray = new JSONArray(response);
                beaconList.add(beaconArray);
            } catch (JSONException e) {
                if(MSTCentralManager.ERROR)
                    MistLog.e(MSTCentralManager.tag, "JSONException in REST isBeacon");
            }

            if (beaconListCounter == 0) {
                if(MSTCentralManager.DEBUG)
                    MistLog.d(MSTCentralManager.tag, "Beacon List: " + TextUtils.join(", ", beaconList));
                // The same list instance is passed to the listener. It is replaced, not cleared,
                // when the next beacons query starts.
                restApiQueryResponseListener.onBeaconsQuery(beaconList);
            }

        } else if( RESTCommon.isMaps(response) || (type != null && type.equalsIgnoreCase("maps")) ) {
            JSONArray mapArray = null;
            if(MSTCentralManager.DEBUG)
                MistLog.d(MSTCentralManager.tag, "Map message received " + response);

            try {
                mapArray = new JSONArray(response);
            } catch (JSONException e) {
                if(MSTCentralManager.ERROR)
                    MistLog.e(MSTCentralManager.tag, "JSONException in REST isMap");
            }

            if(mapArray != null) {
                if (MSTCentralManager.DEBUG)
                    MistLog.d(MSTCentralManager.tag, "Map Info: " + Arrays.asList(new JSONArray[]{mapArray}).toString());

                restApiQueryResponseListener.onMapQuery(mapArray);
            } else {
                // A single map comes back as an object; wrap it in an array
                try {
                    // Reached only when the response does not parse as an array. One object
                    // becomes a one-element array, so the listener always receives a JSONArray.
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject != null) {
                        mapArray = new JSONArray();
                        mapArray.put(jsonObject);
                        if (MSTCentralManager.DEBUG)
                            MistLog.d(MSTCentralManager.tag, "Map Info: " + Arrays.asList(new JSONArray[]{mapArray}).toString());

                        restApiQueryResponseListener.onMapQuery(mapArray);
                    }
                } catch (JSONException e) {
                    if(MSTCentralManager.ERROR)
                        MistLog.e(MSTCentralManager.tag, "JSONException in REST isMap");
                }
            }


        } else if( RESTCommon.isVirtualBeacons(response) || (type != null && type.equalsIgnoreCase("vbeacons")) ) {
            JSONArray virtualBeaconArray = null;
            if (MSTCentralManager.DEBUG)
                MistLog.d(MSTCentralManager.tag, "JSONException in REST isSite");

            try {
                virtualBeaconArray = new JSONArray(response);

            } catch (JSONException e) {
                if(MSTCentralManager.ERROR)
                    MistLog.e(MSTCentralManager.tag, "JSONException in REST isVirtualBeacon");
            }
            if(virtualBeaconArray != null) {
                if(MSTCentralManager.DEBUG)
                    MistLog.d(MSTCentralManager.tag, "Virtual Beacons Info: " + Arrays.asList(new JSONArray[]{virtualBeaconArray}).toString());

                restApiQueryResponseListener.onVirtualBeaconQuery(virtualBeaconArray);
            }
        } else if(type != null && type.equalsIgnoreCase("self")) {
            if(MSTCentralManager.DEBUG)
                MistLog.d(MSTCentralManager.tag, "Client Information: Received: " + response + " Type: " + type);
            try {
                JSONObject clientInformationInfo = new JSONObject(response);
                restApiQueryResponseListener.onClientInformation(clientInformationInfo);
            } catch (JSONException e) {
                if(MSTCentralManager.ERROR)
                    MistLog.e(MSTCentralManager.tag, "JSON Exception in getClientInformation");
            }
        } else if(type != null && type.equalsIgnoreCase("update_self")) {
            if(MSTCentralManager.DEBUG)
                MistLog.d(MSTCentralManager.tag, "Client Information: Set SELF. Received :" + response + " Type: " + type);
            try {
                JSONObject clientInformationInfo = new JSONObject(response);
                // Update responses go to onClientInformation, the same callback used for GET
                // responses.
                restApiQueryResponseListener.onClientInformation(clientInformationInfo);
            } catch (JSONException e) {
                if(MSTCentralManager.ERROR)
                    MistLog.e(MSTCentralManager.tag, "JSON Exception in updateClientInformation");
            }
        } else if(type != null && type.equalsIgnoreCase("zones")) {
            if(MSTCentralManager.DEBUG)
                MistLog.d(MSTCentralManager.tag, "Zone Stats received " + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                restApiQueryResponseListener.onZoneStatsUpdated(jsonObject);
            } catch (JSONException e) {
                if(MSTCentralManager.ERROR)
                    MistLog.e(MSTCentralManager.tag, "JSON Exception in zoneStatsInformation");
            }
        }

    }
}
